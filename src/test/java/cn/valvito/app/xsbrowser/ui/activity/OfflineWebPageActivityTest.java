/*
 * Checks that deleting a saved offline page through the edit, select-all and delete buttons
 * removes its LitePal row and its file on disk, and empties the list.
 */
package cn.valvito.app.xsbrowser.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;
import cn.valvito.app.xsbrowser.R;
import cn.valvito.app.xsbrowser.bean.downlaod.OfflineWebPage;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OfflineWebPageActivityTest {

    @Test
    public void deletingACheckedPageRemovesItsRowAndItsFile() throws Exception {
        File page = new File(RuntimeEnvironment.getApplication().getFilesDir(), "page.mht");
        Files.write(page.toPath(), "<html>saved</html>".getBytes());
        // Both the file and the row exist before the activity is built, so the list loads the page
        // when it is created.
        new OfflineWebPage("page.mht", page.getPath(), 0, null).save();

        OfflineWebPageActivity activity = Robolectric.buildActivity(OfflineWebPageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.webpage_RecyclerView);
        // Measuring and laying out by hand gives the RecyclerView a size; without it no child is
        // bound and the count stays zero.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getChildCount());

        // Edit mode must come first, since select-all and delete act on the rows marked while it
        // is on.
        activity.findViewById(R.id.edit).performClick();
        activity.findViewById(R.id.allSelect).performClick();
        activity.findViewById(R.id.delete).performClick();

        assertTrue(LitePal.findAll(OfflineWebPage.class).isEmpty());
        assertFalse(page.exists());
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
