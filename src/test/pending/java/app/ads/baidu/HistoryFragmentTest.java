package app.ads.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import cn.valvito.app.xsbrowser.R;
import cn.valvito.app.xsbrowser.mvp.model.beans.History;
import cn.valvito.app.xsbrowser.ui.activity.FavoriteAndHistoryActivity;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {

    private static String daysAgo(int days) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, -days);
        return new SimpleDateFormat("yyyyMMdd").format(cal.getTime());
    }

    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView header = row.findViewById(R.id.group_title);
            rows.add((header != null ? header : (TextView) row.findViewById(R.id.historyTitle)).getText().toString());
        }
        return rows;
    }

    /** Lays the list out as the next frame would, so its rows show the adapter's data. */
    private static void layOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
    }

    @Test
    public void rowsLandUnderTodayYesterdayAndEarlierAndDeleteKeepsTheHeaders() {
        new History(false, "last week", "https://w.example/", daysAgo(7), null).save();
        new History(false, "yesterday", "https://y.example/", daysAgo(1), null).save();
        new History(false, "today 1", "https://t1.example/", daysAgo(0), null).save();
        new History(false, "today 2", "https://t2.example/", daysAgo(0), null).save();
        FavoriteAndHistoryActivity activity =
                Robolectric.buildActivity(FavoriteAndHistoryActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.fh_viewpager)).setCurrentItem(1, false);
        RecyclerView list = activity.findViewById(R.id.historyRecyclerView);
        layOut(list);
        assertEquals(List.of("今天", "today 2", "today 1", "昨天", "yesterday", "更早以前", "last week"), rows(list));

        View page = (View) list.getParent();
        page.findViewById(R.id.edit).performClick();
        page.findViewById(R.id.allSelect).performClick();
        page.findViewById(R.id.delete).performClick();
        layOut(list);

        assertEquals(List.of("今天", "昨天", "更早以前"), rows(list));
        assertTrue(LitePal.findAll(History.class).isEmpty());
        assertEquals(false, page.findViewById(R.id.edit).isEnabled());
    }
}
