/*
 * Exercises the browser kit screens under Robolectric with native graphics, so images really
 * decode and draw. The tests cover the handoff from a page to the photo browser, saving a picture,
 * and the WebActionActivity round trips for a location permission and a file pick. The photo URLs
 * point at the backend replacement that BackendRule starts, and images load asynchronously, so
 * tests await a condition on the pager's PhotoViews or their Glide requests. WebActionActivity is
 * always built from the intent the host recorded as started, and results are passed back by hand
 * with receiveResult, one activity at a time.
 */
package cn.valvito.app.browserkit

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.os.Parcelable
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import cn.valvito.app.browserkit.files.SelectFileListener
import cn.valvito.app.selector.FileSelectorActivity
import cn.valvito.app.xsbrowser.BackendRule
import com.bm.library.PhotoView
import com.bumptech.glide.request.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BrowserKitTest {

    @get:Rule
    val backend = BackendRule()

    /**
     * Two images the backend serves; the first test treats the second one as the tapped image.
     */
    private val urls = arrayOf(
        "https://api.browser.example/browser/v2/img/pic.png",
        "https://api.browser.example/browser/v2/weather/qing.png"
    )

    /**
     * A plain, set-up activity that hosts the web view and records the activities it starts.
     */
    private fun host() = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun pageImageListOpensThePhotoBrowserAtTheTappedImage() {
        val host = host()
        val webView = AppWebView(host).also { host.setContentView(it) }
        val page = shadowOf(webView.view as android.webkit.WebView)
        (page.getJavascriptInterface("ImgInterface") as ImgInterface).openImage("[\"${urls[0]}\",\"${urls[1]}\"]", urls[1])
        // Idling the main looper runs whatever the bridge queued there before the started intent
        // is read.
        shadowOf(Looper.getMainLooper()).idle()

        val started = shadowOf(host).nextStartedActivity
        assertArrayEquals(urls, started.getStringArrayExtra("imageUrls"))
        val browser = Robolectric.buildActivity(PhotoBrowserActivity::class.java, started).setup().get()
        // The tapped URL is the second of two, so the pager opens at index 1 and the one-based
        // counter reads 2/2.
        assertEquals(1, browser.findViewById<ViewPager>(R.id.imgPager).currentItem)
        assertEquals("2/2", browser.findViewById<TextView>(R.id.photoOrderImg).text)
    }

    @Test
    fun savingWritesTheShownPictureToTheGallery() {
        val intent = Intent().putExtra("imageUrls", urls).putExtra("curImageUrl", urls[0])
        val browser = Robolectric.buildActivity(PhotoBrowserActivity::class.java, intent).setup().get()
        val pager = browser.findViewById<ViewPager>(R.id.imgPager)
        // Saving needs the shown picture, so the test first waits for the first PhotoView to get a
        // drawable.
        backend.await { (pager.getChildAt(0) as PhotoView).drawable != null }

        val resolver = shadowOf(browser.contentResolver)
        val written = ByteArrayOutputStream()
        // After the next insert id is set to 0, the test expects the gallery insert to yield the
        // Uri ending in /1; the stream registered there captures the bytes the app writes.
        resolver.setNextDatabaseIdForInserts(0)
        resolver.registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString() + "/1"), written)
        browser.findViewById<TextView>(R.id.saveImg).performClick()
        backend.await { ShadowToast.getTextOfLatestToast() != null }

        assertEquals("图片保存成功,请到相册查看!", ShadowToast.getTextOfLatestToast())
        assertEquals("image/jpeg", resolver.insertStatements.single().contentValues.getAsString(MediaStore.MediaColumns.MIME_TYPE))
        val jpeg = written.toByteArray()
        // JPEG data starts with the bytes 0xFF 0xD8, so this checks that the saved file is a
        // non-empty JPEG.
        assertTrue(jpeg.size > 2 && jpeg[0] == 0xFF.toByte() && jpeg[1] == 0xD8.toByte())
    }

    @Test
    fun pageLocationRequestReachesItsListenerWithTheAnswer() {
        val host = host()
        val page = shadowOf(AppWebView(host).view as android.webkit.WebView)
        var allowed: Boolean? = null
        // The prompt's callback records the answer; the web chrome client answers the prompt by
        // starting WebActionActivity from the host.
        page.webChromeClient.onGeolocationPermissionsShowPrompt("https://map.example") { _, allow, _ -> allowed = allow }

        val action = Robolectric.buildActivity(WebActionActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val asked = shadowOf(action).lastRequestedPermission
        assertEquals(10005, asked.requestCode)
        // Granting every requested permission, under the code the activity asked with, passes true
        // to the page's callback and finishes the action screen.
        action.onRequestPermissionsResult(10005, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) {
            PackageManager.PERMISSION_GRANTED
        })
        assertEquals(true, allowed)
        assertTrue(action.isFinishing)
    }

    @Test
    fun imagePickGoesToAndroidsPickerAndTheChosenFileToItsListener() {
        var picked: Intent? = null
        // The listener is registered under the key page before the launch, and launch is given the
        // same key, which routes the picked file back to it.
        WebActionActivity.registerFileListener("page", object : SelectFileListener {
            override fun onResult(requestCode: Int, resultCode: Int, data: Intent?) {
                picked = data
            }
        })
        val host = host()
        WebActionActivity.launch("page", host, WebActionActivity.BTN_TYPE_IMAGE, 0)
        val action = Robolectric.buildActivity(WebActionActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // The action screen hands image picking to FileSelectorActivity for a result, and that
        // activity starts a chooser whose wrapped EXTRA_INTENT is the real GET_CONTENT request.
        val toSelector = shadowOf(action).nextStartedActivityForResult
        val selector = Robolectric.buildActivity(FileSelectorActivity::class.java, toSelector.intent).setup().get()
        val chooser = shadowOf(selector).nextStartedActivityForResult
        val pick = chooser.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        assertEquals("image/*", pick.type)

        val chosen = Uri.parse("content://media/external/images/media/7")
        // Results go back down the chain by hand: the chosen Uri to the selector, then the
        // selector's result to the action screen.
        shadowOf(selector).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(chosen))
        shadowOf(action).receiveResult(toSelector.intent, shadowOf(selector).resultCode, shadowOf(selector).resultIntent)
        // The listener gets the chosen Uri inside a SELECTED_FILES list.
        assertEquals(listOf<Parcelable>(chosen), picked!!.getParcelableArrayListExtra<Parcelable>("SELECTED_FILES"))
        assertTrue(action.isFinishing)
    }

    @Test
    fun theBrowserOpenedWithoutPicturesShowsAnEmptyPager() {
        // An intent with no imageUrls extra still builds the browser, and its pager has no pages.
        val browser = Robolectric.buildActivity(PhotoBrowserActivity::class.java, Intent()).setup().get()
        assertEquals(0, browser.findViewById<ViewPager>(R.id.imgPager).adapter!!.count)
    }

    @Test
    fun aNeighbourThatFailsToLoadMarksNeitherTheShownPageNorItselfWithTheSpinner() {
        val first = Robolectric.buildActivity(PhotoBrowserActivity::class.java, Intent().putExtra("imageUrls", arrayOf(urls[0]))).setup().get()
        backend.await { (first.findViewById<ViewPager>(R.id.imgPager).getChildAt(0) as PhotoView).drawable != null }
        val missing = "https://api.browser.example/browser/v2/img/missing.png"
        val intent = Intent().putExtra("imageUrls", arrayOf(urls[0], missing))
        val browser = Robolectric.buildActivity(PhotoBrowserActivity::class.java, intent).setup().get()
        val pager = browser.findViewById<ViewPager>(R.id.imgPager)
        val center = browser.findViewById<ImageView>(R.id.centerImg)
        // Waits until the shown page has its picture and the neighbour's Glide request, read from
        // the view tag that Glide sets, has stopped running after the missing URL fails.
        backend.await {
            (pager.getChildAt(0) as PhotoView).drawable != null &&
                (pager.getChildAt(1).getTag(R.id.glide_custom_view_target_tag) as Request).let { !it.isRunning }
        }
        assertEquals(View.GONE, center.visibility)

        // Moving to the failed page updates the counter but does not bring back the centre
        // spinner.
        pager.currentItem = 1
        assertEquals("2/2", browser.findViewById<TextView>(R.id.photoOrderImg).text)
        assertEquals(View.GONE, center.visibility)
    }

    @Test
    fun aPermissionRequestWithoutItsListenerEndsTheActionScreen() {
        val host = host()
        // With no listener key, type 1 and one permission, the action screen has no listener to
        // answer and finishes during setup.
        WebActionActivity.launch(null, host, 1, 96, Manifest.permission.ACCESS_FINE_LOCATION)
        val action = Robolectric.buildActivity(WebActionActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        assertTrue(action.isFinishing)
    }
}
