/*
 * Robolectric tests of BaiduVideoActivity. A download started in its page opens a popup naming the
 * file, and a horizontal swipe finishes the activity while a one-pixel move does not. Both tests
 * let six seconds of looper time pass first so the page and its loading view have settled.
 */
package cn.valvito.app.xsbrowser.ui.activity

import android.os.Looper
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.TextView
import cn.valvito.app.xsbrowser.BackendRule
import cn.valvito.app.xsbrowser.R
import com.tencent.smtt.sdk.WebView
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BaiduVideoActivityTest {

    @get:Rule
    val backend = BackendRule()

    @Test
    fun aDownloadLinkInTheChannelPageAsksToDownloadThatFile() {
        val activity = Robolectric.buildActivity(BaiduVideoActivity::class.java).setup().get()
        val container = activity.findViewById<ViewGroup>(R.id.video_container)
        // the web view, the first channel's page, then the loading view's 5 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        // The container holds the SDK's WebView, whose view is the platform web view that
        // Robolectric can shadow.
        val page = (container.getChildAt(0) as WebView).view as android.webkit.WebView
        // the tap on the link focuses the page (Robolectric's web view has no size to take focus itself)
        shadowOf(activity).setCurrentFocus(page)
        // Calls the page's download listener as a tapped link would; the URL-encoded space must
        // come out decoded in the file name.
        shadowOf(page).downloadListener
            .onDownloadStart(backend.server.url() + "/downloads/sample%20file.txt", "", "", "text/plain", 0)
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        // The await allows the name to be filled in after the popup appears.
        backend.await { popup.contentView.findViewById<TextView>(R.id.tv_file_name).text.toString() == "sample file.txt" }
        check(popup.isShowing)
    }

    @Test
    fun aTapThatMovesOnePixelStaysButASwipeRightLeaves() {
        val activity = Robolectric.buildActivity(BaiduVideoActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        // Each swipe is a down and an up 50 ms apart, moved only horizontally by dx.
        val swipe = { dx: Float ->
            activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100f, 100f, 0))
            activity.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100f + dx, 100f, 0))
        }
        swipe(1f)
        assertFalse(activity.isFinishing)
        swipe(200f)
        assertTrue(activity.isFinishing)
    }
}
