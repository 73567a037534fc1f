/*
 * Drives MainActivity under Robolectric against the stub server that BackendRule provides,
 * covering the home screen, tabs, downloads, the menu, exiting and updating. start grants the
 * permissions the screen uses and builds it to the resumed state, and it keeps the controller so
 * later steps can deliver "weburl" intents through newIntent, the way a running singleTask screen
 * receives them. page, tabCards and twoTabs find the WebView in the content area and open the
 * card-stack tab manager, idling the main looper past its animation. Saved favorites and history
 * are read straight from LitePal, and settings from the XsBrowser shared preferences.
 */
package cn.valvito.app.xsbrowser.ui.activity

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.valvito.app.xsbrowser.BackendRule
import cn.valvito.app.xsbrowser.R
import cn.valvito.app.xsbrowser.mvp.model.beans.Favorite
import cn.valvito.app.xsbrowser.mvp.model.beans.History
import cn.valvito.app.xsbrowser.view.stackview.widget.UCStackView
import com.baidu.mobads.AppActivity
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @get:Rule
    val backend = BackendRule()

    /**
     * Holds the controller from the latest start so that newIntent, pause and resume reach that
     * same activity instance.
     */
    private lateinit var controller: ActivityController<MainActivity>

    private fun start(intent: Intent? = null): MainActivity {
        // The permissions are granted before the activity is built, so its startup already holds
        // phone-state, storage and location access and no request flow stands in the way.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
        )
        // setup moves the activity through create, start, resume and visible, so the returned
        // screen is laid out; a null intent makes Robolectric use a default launch intent.
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        return controller.get()
    }

    /** The page of the active tab, shown in the content area. */
    private fun page(main: MainActivity): WebView {
        val content = main.findViewById<ViewGroup>(R.id.mContentRoot)
        // single() fails unless exactly one WebView child is attached, so every caller also checks
        // that only the active tab's page is in the content area.
        return (0 until content.childCount).map { content.getChildAt(it) }.filterIsInstance<WebView>().single()
    }

    /** Opens the tab manager from the bottom bar once its animation has ended. */
    private fun tabCards(main: MainActivity): UCStackView {
        main.findViewById<View>(R.id.xsWindowsNum).performClick()
        // One second of looper time lets the manager's animation and any delayed posts finish
        // before ucStackView is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return main.findViewById(R.id.ucStackView)
    }

    /** Tab A with https://m.163.com/, then a new tab B from the manager with https://m.baidu.com/. */
    private fun twoTabs(): MainActivity {
        val main = start()
        // Tab A gets its page before the manager opens, so the card for A is already there when
        // ivAddPager adds a second tab.
        controller.newIntent(Intent(main, MainActivity::class.java).putExtra("weburl", "https://m.163.com/"))
        tabCards(main)
        // The tab added here is the one that receives the next "weburl" intent, leaving A as card
        // 0 and B as card 1, the active one.
        main.findViewById<View>(R.id.ivAddPager).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        controller.newIntent(Intent(main, MainActivity::class.java).putExtra("weburl", "https://m.baidu.com/"))
        return main
    }

    /**
     * Same file name and mode the app uses, so values it writes are visible here and values seeded
     * here are read by it.
     */
    private fun prefs() = RuntimeEnvironment.getApplication().getSharedPreferences("XsBrowser", Context.MODE_PRIVATE)

    /**
     * The "?" placeholder binds url as an argument; the list holds every matching row, so a size
     * of one shows that nothing was saved twice.
     */
    private fun <T> rows(model: Class<T>, url: String): List<T> = LitePal.where("url = ?", url).find(model)

    /** The open dialog showing that text. */
    private fun shownDialog(text: String): Dialog? = ShadowDialog.getShownDialogs()
        .lastOrNull { it.isShowing && shows(it.window!!.decorView, text) }

    /**
     * Walks the view tree depth-first and needs exact equality of the whole text, so a label that
     * only contains the text does not match.
     */
    private fun shows(view: View, text: String): Boolean = (view is TextView && view.text.toString() == text) ||
        (view is ViewGroup && (0 until view.childCount).any { shows(view.getChildAt(it), text) })

    @Test
    fun homeShowsTheServersWeatherSitesAndFeedTabs() {
        val main = start()
        val sites = main.findViewById<RecyclerView>(R.id.rvWebsiteList)
        // Weather and site list come in separate server replies, so both conditions must hold
        // before either is read.
        backend.await { main.findViewById<TextView>(R.id.tvTemperature).text.isNotEmpty() && sites.adapter?.itemCount == 4 }

        // The five fields are joined with single spaces in this order, so the expected string
        // lists temperature, address, weather, air description and AQI number from the stub data.
        assertEquals("26° 北京 晴 优 45", listOf(R.id.tvTemperature, R.id.tvAddress, R.id.tvWeather, R.id.tvAirDescription, R.id.tvAqiNumber)
            .joinToString(" ") { main.findViewById<TextView>(it).text })
        // Idling lets the RecyclerView lay out its rows; otherwise
        // findViewHolderForAdapterPosition returns null and the !! fails.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("百度", "新浪", "网易", "知乎"),
            (0 until 4).map { (sites.findViewHolderForAdapterPosition(it)!!.itemView as TextView).text.toString() })
        val tabs = main.findViewById<TabLayout>(R.id.tlContentTab)
        // The feed tabs can arrive after the sites and weather, so they get their own wait.
        backend.await { tabs.tabCount == 3 }
        assertEquals(listOf("推荐", "科技", "娱乐"), (0 until 3).map { tabs.getTabAt(it)!!.text.toString() })
    }

    @Test
    fun aLaunchDataStringWithoutTheAppsLinkOpensTheHomeScreen() {
        // Each pass builds a fresh activity; for both data values the headline stays visible,
        // meaning the launch leaves the home screen in place instead of opening a page.
        for (data in listOf("https://m.baidu.com/", "xsbrowser://cn.valvito.app.xsbrowser/open")) {
            val main = start(Intent(Intent.ACTION_VIEW, Uri.parse(data), RuntimeEnvironment.getApplication(), MainActivity::class.java))
            assertEquals(View.VISIBLE, main.findViewById<View>(R.id.xsHeadline).visibility)
        }
    }

    @Test
    fun theMenusRefreshBeforeTheServersTabsArriveClosesTheMenu() {
        System.setProperty("xsbrowser.backend", "http://127.0.0.1:1") // no server: the tabs never arrive
        val main = start()
        main.findViewById<View>(R.id.xsMenu).performClick()
        val menu = ShadowDialog.getLatestDialog()
        // Refresh is tapped with no feed tabs loaded, so the menu must close even when there is
        // nothing to refresh.
        menu.findViewById<View>(R.id.dialog_menu_button_refresh).performClick()
        assertFalse(menu.isShowing)
    }

    @Test
    fun aTappedSiteOpensInATab() {
        val main = start()
        val sites = main.findViewById<RecyclerView>(R.id.rvWebsiteList)
        backend.await { sites.adapter?.itemCount == 4 }
        shadowOf(Looper.getMainLooper()).idle()
        // Row 0 is the first site in the stub order checked in the home test.
        sites.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        // The site's intent reaches the running main screen (singleTask) as "weburl".
        controller.newIntent(shadowOf(main).nextStartedActivity)
        val page = page(main)
        assertEquals("https://m.baidu.com/", shadowOf(page).lastLoadedUrl)
        // A Robolectric WebView loads nothing, so the title callback is fired by hand to check
        // that it is copied into the floating search bar.
        shadowOf(page).webChromeClient.onReceivedTitle(page, "百度一下")
        assertEquals("百度一下", main.findViewById<TextView>(R.id.tvFloatSearchTitle).text)
        // A page on screen shows the web top bar and tab count and hides the home headline.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.mHeaderWebViewTopBar).visibility)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.xsWindowsNum).visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.xsHeadline).visibility)
    }

    @Test
    fun aUrlOpenedLaterStaysWhenTheScreenResumes() {
        val main = start(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("weburl", "https://m.163.com/"))
        // The second address arrives while paused; after resume the last loaded URL must still be
        // it, so resuming must not reload the launch address.
        controller.pause()
        controller.newIntent(Intent(main, MainActivity::class.java).putExtra("weburl", "https://m.baidu.com/"))
        controller.resume()
        assertEquals("https://m.baidu.com/", shadowOf(page(main)).lastLoadedUrl)
    }

    @Test
    fun aSelectedTabCardShowsThatTabsPage() {
        val main = twoTabs()
        // Card 0 is tab A, so selecting it puts A's page back into the content area.
        tabCards(main).getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("https://m.163.com/", shadowOf(page(main)).lastLoadedUrl)
    }

    @Test
    fun afterTheActiveCardClosesTheNextUrlLoadsInTheTabLeft() {
        val main = twoTabs()
        // Card 1 is tab B, the active tab; closing it leaves A as the only tab.
        tabCards(main).getChildAt(1).findViewById<View>(R.id.ivPageClose).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        controller.newIntent(Intent(main, MainActivity::class.java).putExtra("weburl", "https://m.sina.cn/"))
        // After the close exactly one tab remains, and it is both the page on screen and the one
        // the new address loads into.
        assertEquals(main.getTabController().tabs.single().webView, page(main))
        assertEquals("https://m.sina.cn/", shadowOf(page(main)).lastLoadedUrl)
    }

    @Test
    fun aDownloadInATabsPageAsksToDownloadThatFile() {
        val main = start()
        controller.newIntent(Intent(main, MainActivity::class.java).putExtra("weburl", "https://m.163.com/"))
        // The page is given focus first, as a tap inside it would leave things.
        shadowOf(main).setCurrentFocus(page(main))
        shadowOf(page(main)).downloadListener
            .onDownloadStart(backend.server.url() + "/downloads/sample%20file.txt", "", "", "text/plain", 0)
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        // The name is checked under await, so it may be filled in after the popup opens.
        backend.await { popup.contentView.findViewById<TextView>(R.id.tv_file_name).text.toString() == "sample file.txt" }
    }

    @Test
    fun theMenuFavoritesThePageOnceAndNoTraceStopsTheHistory() {
        val main = start()
        controller.newIntent(Intent(main, MainActivity::class.java).putExtra("weburl", "https://m.163.com/"))
        val page = page(main)
        shadowOf(page).webChromeClient.onReceivedTitle(page, "网易")
        // Finishing the load records history with the title received before it.
        shadowOf(page).webViewClient.onPageFinished(page, "https://m.163.com/")
        assertEquals(listOf("网易"), rows(History::class.java, "https://m.163.com/").map { it.title })

        main.findViewById<View>(R.id.xsMenu).performClick()
        val menu = ShadowDialog.getLatestDialog()
        menu.findViewById<View>(R.id.dialog_menu_button_collection).performClick()
        // The second tap on the same page must leave a single favorite row and show the
        // already-exists toast instead.
        menu.findViewById<View>(R.id.dialog_menu_button_collection).performClick()
        assertEquals(listOf("网易"), rows(Favorite::class.java, "https://m.163.com/").map { it.title })
        assertEquals("收藏页已存在", ShadowToast.getTextOfLatestToast())

        // Turns no-trace on; after that another finished load adds no history row, so the count
        // stays at one.
        menu.findViewById<View>(R.id.dialog_menu_button_wuheng).performClick()
        assertTrue(prefs().getBoolean("IS_OPEN_NO_TRACE", false))
        shadowOf(page).webViewClient.onPageFinished(page, "https://m.163.com/")
        assertEquals(1, rows(History::class.java, "https://m.163.com/").size)
    }

    @Test
    fun theExitDialogClearsTheHistory() {
        // History and search keywords are seeded before start, so the exit option has existing
        // data to clear.
        History(false, "百度", "https://m.baidu.com/", "20261216", null).save()
        prefs().edit().putString("search_history", "[{\"keyword\":\"天气\"}]").commit()
        val main = start()

        // onKeyDown is called directly; the back press opens the exit confirmation rather than
        // closing at once.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        val dialog = shownDialog("确认退出XS浏览器吗") as AlertDialog
        // Checking item 0 selects the option named in the trailing comment before the positive
        // button confirms.
        dialog.listView.performItemClick(null, 0, 0) // 清除浏览记录
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // Clearing empties the History table and writes an empty JSON array to search_history
        // rather than removing the key, and then the activity finishes.
        assertEquals(0, LitePal.findAll(History::class.java).size)
        assertEquals("[]", prefs().getString("search_history", null))
        assertTrue(main.isFinishing)
    }

    @Test
    fun aNewerServerVersionBringsTheUpdateDialogAndInstallsTheDownload() {
        val main = start()
        backend.await { shownDialog("软件更新") != null }
        (shownDialog("软件更新") as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick() // 更新
        shadowOf(Looper.getMainLooper()).idle()

        // The download runs off the main thread, so the install intent is awaited;
        // nextStartedActivity then takes it from the queue.
        backend.await { shadowOf(main).peekNextStartedActivity() != null }
        val install = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // The APK is offered through a content URI from the app's upfileprovider authority rather
        // than a file URI.
        assertEquals("cn.valvito.app.xsbrowser.upfileprovider", install.data!!.authority)
        val apk = File(main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "xsbrowser.apk")
        // The APK saved as xsbrowser.apk in the app's external Downloads folder must match the
        // stub server's file exactly, compared as text.
        assertEquals(File("stubs/server/data/files/xsbrowser/xsbrowser-1.4.0.2.apk").readText(), apk.readText())
    }

    @Test
    fun aBaiduContentLinkCopiedOverTheAdPageOpensTheMenuWhoseOpenGoesToMain() {
        val main = start()
        // The ad activity is built after main and stays on top, so the copied link is seen while
        // it is in front.
        val ad = Robolectric.buildActivity(AppActivity::class.java).setup().get()
        val clipboard = main.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("", "https://cpu.baidu.com/1022/abc"))
        // Idling runs the clipboard listener, which shows the dialog holding the baidu_appopen
        // button.
        shadowOf(Looper.getMainLooper()).idle()

        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.baidu_appopen).performClick()
        // The open button starts MainActivity from the ad activity, passing the copied link as
        // "weburl".
        val open = shadowOf(ad).nextStartedActivity
        assertEquals(MainActivity::class.java.name, open.component!!.className)
        assertEquals("https://cpu.baidu.com/1022/abc", open.getStringExtra("weburl"))
    }
}
