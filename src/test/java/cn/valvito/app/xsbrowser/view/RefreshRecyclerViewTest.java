/*
 * Checks that RefreshRecyclerView wraps a caller's adapter so the list shows a refresh header
 * first, then the caller's rows, then a load-more footer. It also checks that change notifications
 * from the caller's adapter land at the matching list positions. Each test builds the list by hand
 * in a bare Activity with the app theme, sets a LinearLayoutManager and the adapter, and idles the
 * main looper so layout runs before children are read.
 */
package cn.valvito.app.xsbrowser.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import cn.valvito.app.xsbrowser.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RefreshRecyclerViewTest {

    /** A caller's plain list adapter: one TextView row per string. */
    static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Mutable, so a test can change it and notify; it starts with two rows.
         */
        final List<String> items = new ArrayList<>(List.of("新闻一", "新闻二"));

        @Override public int getItemCount() { return items.size(); }

        @NonNull @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // An anonymous subclass, since ViewHolder is abstract.
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
        }

        @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(items.get(position));
        }
    }

    @Test
    public void rowsAreBoundFromTheListBetweenHeaderAndFooterAndFollowItsChanges() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Themed before the list is built, so views made from this context use the app theme.
        activity.setTheme(R.style.AppTheme);
        RefreshRecyclerView list = new RefreshRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        Rows rows = new Rows();
        // Passed as the raw Adapter type.
        list.setAdapter((RecyclerView.Adapter) rows);
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();

        // Two rows plus the header and the footer make 4.
        assertEquals(4, list.getAdapter().getItemCount());
        assertTrue(list.getChildAt(0) instanceof ArrowRefreshHeader);
        assertEquals("新闻一", ((TextView) list.getChildAt(1)).getText().toString());
        assertEquals("新闻二", ((TextView) list.getChildAt(2)).getText().toString());
        assertTrue(list.getChildAt(3) instanceof LoadingMoreFooter);

        rows.items.add("新闻三");
        rows.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        // A third row makes 5, with the footer pushed to index 4.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("新闻三", ((TextView) list.getChildAt(3)).getText().toString());
        assertTrue(list.getChildAt(4) instanceof LoadingMoreFooter);
    }

    @Test
    public void aChangedOrInsertedRowOfTheListLandsBelowTheHeader() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        RefreshRecyclerView list = new RefreshRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // No animator, so after idling the children are the final views.
        list.setItemAnimator(null);
        Rows rows = new Rows();
        list.setAdapter((RecyclerView.Adapter) rows);
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();

        rows.items.set(1, "新闻二更新");
        rows.notifyItemChanged(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Caller position 1 is list child 2, one past the header.
        assertEquals("新闻二更新", ((TextView) list.getChildAt(2)).getText().toString());

        rows.items.add(0, "新闻零");
        rows.notifyItemInserted(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.getChildAt(0) instanceof ArrowRefreshHeader);
        // An insert at caller position 0 lands at child 1 below the header and shifts the rest
        // down; the footer ends at index 4 again.
        assertEquals("新闻零", ((TextView) list.getChildAt(1)).getText().toString());
        assertEquals("新闻一", ((TextView) list.getChildAt(2)).getText().toString());
        assertTrue(list.getChildAt(4) instanceof LoadingMoreFooter);
    }
}
