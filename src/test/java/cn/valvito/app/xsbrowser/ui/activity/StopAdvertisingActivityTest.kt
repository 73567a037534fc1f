/*
 * Tests StopAdvertisingActivity against the AppWebView preferences, where adblock_num holds the
 * blocked count and is_open_adblock holds the blocking switch. The count is seeded before the
 * activity is built so its label shows it on creation; the clear dialog resets it only on confirm,
 * while cancel and back leave it as it was.
 */
package cn.valvito.app.xsbrowser.ui.activity

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.Switch
import android.widget.TextView
import cn.valvito.app.xsbrowser.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StopAdvertisingActivityTest {

    @Test
    fun showsTheBlockedCountStoresTheSwitchesAndClearingResetsTheCount() {
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("AppWebView", Context.MODE_PRIVATE)
        // apply writes the value in memory at once, so the activity created next reads 7.
        prefs.edit().putInt("adblock_num", 7).apply()
        val activity = Robolectric.buildActivity(StopAdvertisingActivity::class.java).setup().get()
        val count = activity.findViewById<TextView>(R.id.blockCountView)
        assertEquals("已经拦截7条广告", count.text.toString())

        activity.findViewById<Switch>(R.id.adOpenSwitch).performClick()
        // With the key missing, the check's default is true, so false shows the tap turned
        // blocking off.
        assertFalse(prefs.getBoolean("is_open_adblock", true))

        activity.findViewById<View>(R.id.clearDataView).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_confirm).performClick()
        // Idling runs work posted by the confirm, after which both the stored count and the label
        // read zero.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, prefs.getInt("adblock_num", -1))
        assertEquals("已经拦截0条广告", count.text.toString())
    }

    @Test
    fun cancellingOrBackingOutOfTheClearKeepsTheBlockedCount() {
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("AppWebView", Context.MODE_PRIVATE)
        prefs.edit().putInt("adblock_num", 7).apply()
        val activity = Robolectric.buildActivity(StopAdvertisingActivity::class.java).setup().get()

        activity.findViewById<View>(R.id.clearDataView).performClick()
        // The first dialog is cancelled by its button and a second by back; neither path may reset
        // the count.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_cancel).performClick()
        activity.findViewById<View>(R.id.clearDataView).performClick()
        ShadowDialog.getLatestDialog().onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(7, prefs.getInt("adblock_num", -1))
        assertEquals("已经拦截7条广告", activity.findViewById<TextView>(R.id.blockCountView).text.toString())
    }
}
