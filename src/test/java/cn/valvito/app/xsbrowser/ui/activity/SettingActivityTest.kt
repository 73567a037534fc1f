/*
 * Tests SettingActivity's engine list, ad-guard switch, user-agent choice, cache clearing,
 * text-size dialog and links to the bundled pages. Each choice is checked in the XsBrowser
 * preferences of the same activity; layOut idles the main looper briefly so RecyclerView layout
 * and posted work run before rows are read, and mark reads the chosen-engine marker of one row.
 */
package cn.valvito.app.xsbrowser.ui.activity

import android.app.AlertDialog
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.valvito.app.xsbrowser.BackendRule
import cn.valvito.app.xsbrowser.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {

    @get:Rule
    val backend = BackendRule()

    private fun open(): SettingActivity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()

    private fun prefs(activity: SettingActivity) = activity.getSharedPreferences("XsBrowser", Context.MODE_PRIVATE)

    /**
     * A 100 ms idle lets the RecyclerView lay out rows and run updates posted after a click.
     */
    private fun layOut() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    private fun RecyclerView.mark(position: Int) =
        findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.engine_choosen_img).visibility

    @Test
    fun showsTheServersEnginesAndStoresTheEngineTheAdGuardAndTheUserAgentChosen() {
        val activity = open()
        val list = activity.findViewById<RecyclerView>(R.id.engine_lv)
        // The engine list comes from the server; the test waits for all three entries before
        // reading rows.
        backend.await { list.adapter?.itemCount == 3 }
        layOut()
        val names = (0..2).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.engine_name_tv).text }
        assertEquals(listOf("百度", "神马搜索", "必应"), names)

        // The click target is the row's engine_layout, not the item view itself.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.engine_layout).performClick()
        layOut()
        // Choosing an engine stores both its name and its URL template with the {{TERMS}}
        // placeholder that searches fill in.
        assertEquals("神马搜索", prefs(activity).getString("set_search", null))
        assertEquals("https://m.sm.cn/s?ie=utf-8&q={{TERMS}}", prefs(activity).getString("set_searchUrl", null))
        // Only the chosen row shows its marker; the others are INVISIBLE, not GONE.
        assertEquals(listOf(View.INVISIBLE, View.VISIBLE, View.INVISIBLE), (0..2).map { list.mark(it) })

        activity.findViewById<Switch>(R.id.setting_btn_adGuard).performClick()
        // The ad guard is stored as the int 1, not a boolean.
        assertEquals(1, prefs(activity).getInt("set_adGuard", 0))

        activity.findViewById<View>(R.id.setting_ua_pc).performClick()
        // The user-agent string is stored after the tap under await, and only then are the "pc"
        // choice and the two marks checked.
        backend.await { prefs(activity).getString("ua", "")!!.contains("Windows NT") }
        assertEquals("pc", prefs(activity).getString("set_ua", null))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.setting_pc_img).visibility)
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.setting_mobi_img).visibility)
    }

    @Test
    fun clearingTheCacheAfterConfirmingEmptiesTheCacheFolder() {
        val activity = open()
        // A nested folder and a top-level file are made so that clearing must remove subfolders
        // too, not just files.
        File(activity.cacheDir, "pages/a.html").apply { parentFile!!.mkdirs() }.writeText("page")
        File(activity.cacheDir, "img.png").writeText("img")

        activity.findViewById<View>(R.id.setting_btn_clean).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        layOut()

        // The cache folder itself remains but holds nothing after clearing.
        assertEquals(0, activity.cacheDir.listFiles()!!.size)
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theTextSizeBarStoresTheZoomAndTheLinksOpenTheLocalPages() {
        val activity = open()
        activity.findViewById<View>(R.id.setting_btn_font).performClick()
        val bar = ShadowAlertDialog.getLatestDialog().findViewById<SeekBar>(R.id.setting_textzoom)
        // The bar starts at 30; moving it to 50 stores a zoom of 120.
        assertEquals(30, bar.progress)
        bar.progress = 50
        assertEquals(120, prefs(activity).getInt("textZoom", 0))

        activity.findViewById<View>(R.id.user_tv).performClick()
        // The user link starts an activity whose "path" extra names the bundled asset page.
        assertEquals("file:///android_asset/user.html", shadowOf(activity).nextStartedActivity.getStringExtra("path"))
        activity.findViewById<View>(R.id.privacy_tv).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(LocalWebviewActivity::class.java.name, next.component!!.className)
        assertTrue(next.getStringExtra("path") == "file:///android_asset/privacy.html")
    }
}
