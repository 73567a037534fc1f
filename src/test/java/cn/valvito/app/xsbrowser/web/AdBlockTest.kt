/*
 * Tests the ad blocker end to end against the local backend. AbpUpdateService downloads a filter
 * list into a file and records it in the Room database. A new tab's WebViewClient then blocks,
 * passes or answers requests according to that list and the "set_adGuard" preference. update()
 * turns the service's callback into a Boolean, and onWorker runs blocking work on a separate
 * thread and returns its result.
 */
package cn.valvito.app.xsbrowser.web

import android.content.Context
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.widget.TextView
import cn.valvito.app.xsbrowser.BackendRule
import cn.valvito.app.xsbrowser.BrowserApplication
import cn.valvito.app.xsbrowser.R
import cn.valvito.app.xsbrowser.adblock.repository.abp.AbpDatabase
import cn.valvito.app.xsbrowser.adblock.repository.abp.AbpEntity
import cn.valvito.app.xsbrowser.adblock.service.AbpUpdateService
import cn.valvito.app.xsbrowser.ui.activity.StopAdvertisingActivity
import java.io.File
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdBlockTest {

    @get:Rule
    val backend = BackendRule()

    private val context: Context get() = BrowserApplication.getContextDelegate()

    /**
     * Waits for a callback: true from onUpdated, false from onFailedUpdate; the null before either
     * is what the wait polls on.
     */
    private fun update(entity: AbpEntity): Boolean {
        var updated: Boolean? = null
        AbpUpdateService.update(context, entity, object : AbpUpdateService.UpdateCallback {
            override fun onUpdated(entity: AbpEntity) { updated = true }
            override fun onFailedUpdate(entity: AbpEntity) { updated = false }
        })
        backend.await { updated != null }
        return updated!!
    }

    /** Room and the WebView's request callback run off the main thread. */
    private fun <T> onWorker(block: () -> T): T {
        var result: T? = null
        // join() waits for the thread, so result is set before it is read.
        thread { result = block() }.join()
        @Suppress("UNCHECKED_CAST")
        return result as T
    }

    @Test
    fun updateStoresTheServedListAndAMissingListFails() {
        val entity = BrowserApplication.getAbpEntity(context)
        assertTrue(update(entity))
        // A list the backend does not serve makes the update fail.
        assertFalse(update(AbpEntity("missing", "https://api.vendor.example/browser/v3/adblock/missing.txt")))

        // The saved list file must match the one the backend serves from its data folder.
        assertEquals(
            File("stubs/server/data/files/browser/v3/adblock/easylist.txt").readText(),
            AbpUpdateService.getListFile(context, entity).readText()
        )
        val stored = onWorker { AbpDatabase.createDatabase(context).run { abpDao().getAll().also { close() } } }
        assertEquals(listOf(entity.url), stored.map { it.url })
        // A successful update leaves exactly the entity's url stored, with a positive lastUpdate.
        assertTrue(stored[0].lastUpdate > 0)
    }

    @Test
    fun tabRequestsMatchingTheListAreBlockedWithTheSwitchOn() {
        update(BrowserApplication.getAbpEntity(context))
        // TabTest.Ui serves as the controller, giving a real tab with the app's WebViewClient.
        val webView = TabTest.Ui().tabs.createNewTab().webView
        val client = shadowOf(webView).webViewClient
        fun check(url: String, mainFrame: Boolean = false, referer: String? = null): WebResourceResponse? {
            val request = object : WebResourceRequest {
                override fun getUrl() = Uri.parse(url)
                override fun isForMainFrame() = mainFrame
                override fun isRedirect() = false
                override fun hasGesture() = false
                override fun getMethod() = "GET"
                override fun getRequestHeaders() = referer?.let { mapOf("Referer" to it) } ?: emptyMap()
            }
            // null lets the request through; a response means the blocker answered it.
            return onWorker { client.shouldInterceptRequest(webView, request) }
        }
        fun body(url: String, mainFrame: Boolean = false) = String(check(url, mainFrame)!!.data.readBytes())
        val prefs = context.getSharedPreferences("XsBrowser", Context.MODE_PRIVATE)

        // With set_adGuard at 0 even a listed host passes; 1 turns blocking on.
        prefs.edit().putInt("set_adGuard", 0).commit()
        assertNull(check("https://ads.example/x.js"))
        prefs.edit().putInt("set_adGuard", 1).commit()
        // A blocked subresource gets an empty body.
        assertEquals("", body("https://ads.example/x.js"))
        val screen = Robolectric.buildActivity(StopAdvertisingActivity::class.java).setup().get()
        // The counter reads 1 after the single blocked request so far.
        assertEquals("已经拦截1条广告", screen.findViewById<TextView>(R.id.blockCountView).text.toString())
        assertEquals("", body("https://adhost.example/a.png"))
        assertEquals("", body("https://coinhive.com/lib/coinhive.min.js"))
        assertNull(check("https://ads.example/allowed/x.js"))
        assertNull(check("https://www.example.com/x.js"))
        // A blocked main-frame page instead gets a page naming the rule that matched.
        assertTrue(body("https://ads.example/", mainFrame = true).contains("拦截规则：||ads.example^"))

        // These two differ only in extension: the .png is blocked, the .js passes.
        assertEquals("", body("https://cdn.example/banner/300/ad.png"))
        assertNull(check("https://cdn.example/banner/300/ad.js"))
        // The Referer decides here: from another site the tracker is blocked, from its own www
        // host it passes.
        assertEquals("", String(check("https://tracker.example/t.gif", referer = "https://news.example/")!!.data.readBytes()))
        assertNull(check("https://tracker.example/t.gif", referer = "https://www.tracker.example/"))

        // hideElement.css on the host adblock returns the element-hiding CSS for the domain in the
        // query; m.news.example gets an extra selector, other domains only the generic one.
        assertEquals(".ad-banner,\n.sponsored { display: none !important; }\n", body("https://adblock/hideElement.css?domain=m.news.example"))
        assertEquals(".ad-banner { display: none !important; }\n", body("https://adblock/hideElement.css?domain=other.example"))
    }
}
