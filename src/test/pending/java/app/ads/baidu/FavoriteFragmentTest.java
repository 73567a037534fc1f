package app.ads.baidu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import cn.valvito.app.xsbrowser.R;
import cn.valvito.app.xsbrowser.mvp.model.beans.Favorite;
import cn.valvito.app.xsbrowser.ui.activity.FavoriteAndHistoryActivity;
import cn.valvito.app.xsbrowser.ui.activity.MainActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavoriteFragmentTest {

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.favoriteTitle)).getText().toString());
        }
        return titles;
    }

    /** Lays the list out as the next frame would, so its rows show the adapter's data. */
    private static void layOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
    }

    @Test
    public void listsNewestFirstOpensARowAndDeletesTheCheckedRows() {
        for (String title : new String[] {"a", "b", "c", "d"}) {
            new Favorite(title, "https://" + title + ".example/", null, null).save();
        }
        FavoriteAndHistoryActivity activity =
                Robolectric.buildActivity(FavoriteAndHistoryActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.favorite_recyclerview);
        assertEquals(List.of("d", "c", "b", "a"), titles(list));

        list.getChildAt(1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://c.example/", opened.getStringExtra("weburl"));

        View page = (View) list.getParent().getParent();
        page.findViewById(R.id.edit).performClick();
        layOut(list);
        list.getChildAt(0).performClick();
        list.getChildAt(2).performClick();
        Button delete = page.findViewById(R.id.delete);
        assertEquals("删除(2)", delete.getText().toString());
        delete.performClick();
        layOut(list);

        assertEquals(List.of("c", "a"), titles(list));
        List<String> stored = new ArrayList<>();
        for (Favorite favorite : LitePal.findAll(Favorite.class)) stored.add(favorite.getTitle());
        assertEquals(List.of("a", "c"), stored);
    }
}
