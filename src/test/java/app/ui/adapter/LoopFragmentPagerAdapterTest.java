/*
 * Checks that the adapter's page count and fragments follow the lists it is given, while its page
 * titles repeat past the end of the title list.
 */
package app.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoopFragmentPagerAdapterTest {

    @Test
    public void pagesFollowTheTitlesAndTitlePositionsWrapRound() {
        // A set-up activity supplies the FragmentManager the adapter is built on.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment downloads = new Fragment();
        Fragment files = new Fragment();
        LoopFragmentPagerAdapter adapter = new LoopFragmentPagerAdapter(
                activity.getSupportFragmentManager(), List.of(downloads, files), List.of("下载", "文件"));
        assertEquals(2, adapter.getCount());
        assertSame(downloads, adapter.getItem(0));
        assertSame(files, adapter.getItem(1));
        assertEquals("下载", adapter.getPageTitle(0));
        assertEquals("文件", adapter.getPageTitle(1));
        // The results match the position modulo the two titles: position 3 gives index 1 and
        // position 4 gives index 0.
        assertEquals("文件", adapter.getPageTitle(3));
        assertEquals("下载", adapter.getPageTitle(4));
    }
}
