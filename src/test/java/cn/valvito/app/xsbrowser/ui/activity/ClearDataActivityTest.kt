/*
 * Robolectric tests of ClearDataActivity's confirmation dialogs. Cancelling leaves the history
 * table as it was and confirming empties it. Clearing the cache deletes files from the app's cache
 * folder and updates the shown size.
 */
package cn.valvito.app.xsbrowser.ui.activity

import android.os.Looper
import android.view.View
import android.widget.TextView
import cn.valvito.app.xsbrowser.R
import cn.valvito.app.xsbrowser.mvp.model.beans.History
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ClearDataActivityTest {

    @Test
    fun confirmingTheHistoryRowEmptiesTheHistoryTableAndCancelKeepsIt() {
        // Two rows, so an empty table afterwards shows that every row went and not just one.
        History(false, "a", "http://127.0.0.1/a", "20261216", null).save()
        History(false, "b", "http://127.0.0.1/b", "20261216", null).save()
        val activity = Robolectric.buildActivity(ClearDataActivity::class.java).setup().get()

        activity.findViewById<View>(R.id.app_clear_history).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_cancel).performClick()
        assertEquals(2, LitePal.findAll(History::class.java).size)

        activity.findViewById<View>(R.id.app_clear_history).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_confirm).performClick()
        // Idling lets any work posted by the confirm finish before the table is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(LitePal.findAll(History::class.java).isEmpty())
    }

    @Test
    fun clearingTheCacheEmptiesTheCacheFolderAndTheShownSizeFollows() {
        val cached = File(org.robolectric.RuntimeEnvironment.getApplication().cacheDir, "page.bin")
        // 4096 bytes give a cache size that cannot read as zero when the screen opens.
        cached.writeBytes(ByteArray(4096))
        val activity = Robolectric.buildActivity(ClearDataActivity::class.java).setup().get()
        val size = activity.findViewById<TextView>(R.id.app_cache_number)
        assertFalse(size.text.startsWith("0"))

        activity.findViewById<View>(R.id.app_clear_cache).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_confirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(cached.exists())
        // The same TextView is read again and now starts with 0.
        assertTrue(size.text.startsWith("0"))
    }
}
