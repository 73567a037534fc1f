/*
 * Robolectric test of CustomFcusActivity's shortcut grid. A shortcut entered through the add
 * dialog is saved with LitePal and appears in the grid. Deleting it from the long-press popup
 * removes both the stored row and the grid item. layOut measures and lays out the grid by hand so
 * its children exist before they are read.
 */
package cn.valvito.app.xsbrowser.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import cn.valvito.app.xsbrowser.BackendRule;
import cn.valvito.app.xsbrowser.R;
import cn.valvito.app.xsbrowser.bean.customfcus.CustomFcusBean;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CustomFcusActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private static void layOut(RecyclerView list) {
        // Zero measure specs are UNSPECIFIED, so the list measures itself freely before a fixed
        // 1080 by 1920 layout.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
    }

    @Test
    public void aShortcutAddedThroughTheAddDialogIsStoredAndShownAndDeletingItRemovesTheRow() {
        CustomFcusActivity activity = Robolectric.buildActivity(CustomFcusActivity.class).setup().get();
        activity.findViewById(R.id.button3).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.history_tab).performClick();
        ((EditText) dialog.findViewById(R.id.popup_title)).setText("示例");
        ((EditText) dialog.findViewById(R.id.popup_url)).setText("https://example.org/");
        dialog.findViewById(R.id.confirm_add).performClick();

        List<CustomFcusBean> stored = LitePal.findAll(CustomFcusBean.class);
        assertEquals(1, stored.size());
        assertEquals("https://example.org/", stored.get(0).getWebsiteUrl());
        RecyclerView grid = activity.findViewById(R.id.grid);
        layOut(grid);
        assertEquals("示例", ((TextView) grid.getChildAt(0).findViewById(R.id.site_name)).getText().toString());

        // A long press opens the popup with the delete action, which is read from the latest popup
        // window.
        grid.getChildAt(0).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.delete).performClick();
        // Laid out again so the grid's children reflect the removal.
        layOut(grid);
        assertTrue(LitePal.findAll(CustomFcusBean.class).isEmpty());
        assertEquals(0, grid.getChildCount());
    }
}
