/*
 * Picks a download count in DownloadSettingsActivity's dialog. It checks that the count lands in
 * the XsBrowser preferences as download_task, appears in the summary text and is marked when the
 * dialog opens again.
 */
package cn.valvito.app.xsbrowser.ui.activity

import android.content.Context
import android.view.View
import android.widget.TextView
import cn.valvito.app.xsbrowser.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DownloadSettingsActivityTest {

    @Test
    fun theCountPickedInTheDialogIsStoredAndShownAndMarkedNextTime() {
        val activity = Robolectric.buildActivity(DownloadSettingsActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.layout_download_number).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // Before any pick, option one is the marked one.
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.download_setting_select_one_img).visibility)
        dialog.findViewById<View>(R.id.tv_dialog_checkbox_three).performClick()

        val prefs = activity.getSharedPreferences("XsBrowser", Context.MODE_PRIVATE)
        // A default of 0 means a missing key fails rather than passing by chance.
        assertEquals(3, prefs.getInt("download_task", 0))
        assertEquals("3", activity.findViewById<TextView>(R.id.tv_download_num_show).text.toString())
        activity.findViewById<View>(R.id.layout_download_number).performClick()
        // A new dialog reads the stored count and marks option three.
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById<View>(R.id.download_setting_select_three_img).visibility)
    }
}
