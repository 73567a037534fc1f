/*
 * Robolectric tests of SplashActivity against the BackendRule server. They cover the agreement
 * dialog, the handoff of a push or view-intent URL to MainActivity as the weburl extra, and a
 * plain start that stores the server's channel config and engine fields. Permissions are granted
 * before each test, so the outcome depends on the agreement flag in the XsBrowser preferences.
 */
package cn.valvito.app.xsbrowser

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import cn.valvito.app.xsbrowser.push.AppPushActivity
import cn.valvito.app.xsbrowser.ui.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @get:Rule
    val backend = BackendRule()

    private fun prefs() = RuntimeEnvironment.getApplication().getSharedPreferences("XsBrowser", Context.MODE_PRIVATE)

    @Before
    fun grant() {
        // Granting here keeps a permission prompt from holding up the splash; the view-intent test
        // takes the grant back.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*SplashActivity.permissions)
    }

    @Test
    fun aPushClicksWebUrlReachesTheMainScreenThroughTheSplashOnceTheAgreementIsAccepted() {
        // The push SDK hands the message body to the click activity as the "body" extra.
        val push = Robolectric.buildActivity(AppPushActivity::class.java, Intent()
            .putExtra("body", "{\"display_type\":\"notification\",\"extra\":{\"weburl\":\"https://m.baidu.com/\"}}")).setup().get()
        // The click activity forwards to the splash rather than straight to the main screen.
        val toSplash = shadowOf(push).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, toSplash.component!!.className)

        val splash = Robolectric.buildActivity(SplashActivity::class.java, toSplash).setup().get()
        // Idling lets the agreement dialog show, since no flag is stored yet in this test.
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_agree).performClick()
        // 300 ms of looper time lets delayed steps after agreeing run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

        val toMain = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, toMain.component!!.className)
        assertEquals("https://m.baidu.com/", toMain.getStringExtra("weburl"))
        assertTrue(splash.isFinishing)
        assertTrue(prefs().getBoolean("agree_use_agreement", false))
    }

    @Test
    fun disagreeingClosesTheSplashWithoutGoingOn() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_cancel).performClick()
        // Three seconds of looper time give delayed steps the chance to start something, so the
        // null check below means nothing was started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

        assertTrue(splash.isFinishing)
        assertNull(shadowOf(splash).nextStartedActivity)
        // With a default of true, this passes only if false was actually stored.
        assertFalse(prefs().getBoolean("agree_use_agreement", true))
    }

    @Test
    fun aViewIntentsUrlOpensInTheBrowserOnceTheSplashAdIsDismissedAndTheSplashFinishes() {
        // commit writes at once, so the splash sees the accepted agreement when it is built below.
        prefs().edit().putBoolean("agree_use_agreement", true).commit()
        // The permission request stays unanswered, so only the ad's end moves the splash on.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(*SplashActivity.permissions)
        // The m parameter carries the page, and the test expects it to be passed on unchanged as
        // weburl.
        val view = Intent(Intent.ACTION_VIEW, Uri.parse("xsbrowser://open?m=https://m.baidu.com/"))
        val splash = Robolectric.buildActivity(SplashActivity::class.java, view).setup().get()
        // Calls the ad listener's dismissal directly, as happens when the ad ends.
        splash.TencentListener().onADDismissed()

        val toMain = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, toMain.component!!.className)
        assertEquals("https://m.baidu.com/", toMain.getStringExtra("weburl"))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun aStartWithoutAPushUrlTakesTheServersConfigAndEnginesThenOpensTheMainScreen() {
        prefs().edit().putBoolean("agree_use_agreement", true).commit()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

        // The config asks for a splash ad; the GDT stand-in has none, so the splash goes on.
        backend.await {
            // Each poll also advances the clock by 100 ms, so delayed steps run and not just
            // posted ones.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            shadowOf(splash).peekNextStartedActivity() != null
        }
        val toMain = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, toMain.component!!.className)
        assertNull(toMain.getStringExtra("weburl"))
        // Spaces are stripped so the check does not depend on how the stored JSON is spaced.
        assertEquals("{\"KP_AD_SHOW\":\"1\"}", prefs().getString("channel_config", null)!!.replace(" ", ""))
        // The stored engine (神马搜索 by default) takes the server's fields for that engine.
        backend.await { prefs().getString("set_search_api", "")!!.contains("https://sugs.m.sm.cn/web?t=w&q={{TERMS}}") }
    }
}
