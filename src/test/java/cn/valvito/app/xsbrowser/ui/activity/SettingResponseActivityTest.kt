/*
 * Tests SettingResponseActivity's feedback form: a problem description and contact info are
 * required in that order, each shown by a toast, and a filled form is posted to the stub server
 * with the app version. After the thanks toast the screen closes on a delay, and the tests advance
 * the main looper to see it finish.
 */
package cn.valvito.app.xsbrowser.ui.activity

import android.os.Looper
import android.view.View
import android.widget.EditText
import cn.valvito.app.xsbrowser.BackendRule
import cn.valvito.app.xsbrowser.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingResponseActivityTest {

    @get:Rule
    val backend = BackendRule()

    @Test
    fun refusesAnEmptyProblemOrContactAndPostsAFilledOneToTheServer() {
        val activity = Robolectric.buildActivity(SettingResponseActivity::class.java).setup().get()
        val submit = activity.findViewById<View>(R.id.setting_btn_response)

        submit.performClick()
        // The problem is checked before the contact, so the first empty submit reports the missing
        // problem.
        assertEquals("请描述问题", ShadowToast.getTextOfLatestToast())
        activity.findViewById<EditText>(R.id.setting_et_response).setText("视频页打不开")
        submit.performClick()
        assertEquals("请填写联系方式", ShadowToast.getTextOfLatestToast())
        // Both refused submits leave the server with no feedback.
        assertEquals(0, backend.server.feedback().size)

        activity.findViewById<EditText>(R.id.setting_et_contact).setText("qq 10001")
        submit.performClick()
        // The post is sent off the main thread, so the test waits for the server to hold one
        // entry.
        backend.await { backend.server.feedback().size == 1 }
        val post = backend.server.feedback()[0]
        assertEquals("视频页打不开", post.get("problemDetails").asString)
        assertEquals("qq 10001", post.get("contactInfo").asString)
        // The app version is sent as the string "1401", not a number.
        assertEquals("1401", post.get("appVersion").asString)
        // Advancing 1.5 s of looper time lets the delayed close run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theScreenClosesOnlyAfterTheThanksWithoutHoldingTheMainThread() {
        val activity = Robolectric.buildActivity(SettingResponseActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.setting_et_response).setText("视频页打不开")
        activity.findViewById<EditText>(R.id.setting_et_contact).setText("qq 10001")
        activity.findViewById<View>(R.id.setting_btn_response).performClick()
        // The thanks toast is already shown right after the click, before any idling, so the click
        // returns without blocking, and the screen is not yet finishing.
        assertEquals("感谢反馈", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        // Closing comes from work posted with a delay, which runs only when looper time advances.
        assertTrue(activity.isFinishing)
    }
}
