/*
 * Drives the splash activity under Robolectric against the local backend of BackendRule, covering
 * the first-launch privacy dialog and both ways out of it. The first test grants the permissions
 * beforehand, agrees, and waits until the main screen is started, then reads what the activity
 * saved in the "XsBrowser" preferences. The second test cancels. It then stores first_launch as
 * false, so a new splash goes straight to asking for permissions, and it denies them all.
 */
package cn.valvito.app.xsbrowser.ui.activity

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class XSSplashActivityTest {

    @get:Rule
    val backend = BackendRule()

    /**
     * Granted before launch in the first test, so that splash finds them already held.
     */
    private val perms = arrayOf(
        Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
    )

    private fun prefs() = RuntimeEnvironment.getApplication().getSharedPreferences("XsBrowser", Context.MODE_PRIVATE)

    @Test
    fun firstLaunchShowsThePrivacyDialogAndAgreeGoesOnToTheMainScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*perms)
        val splash = Robolectric.buildActivity(XSSplashActivity::class.java).setup().get()
        // setup() runs create through resume; idling then runs what the activity posted, so the
        // dialog is up when it is looked for.
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val content = dialog.findViewById<TextView>(R.id.tv_content)
        assertTrue(content.text.contains("《隐私政策》和《用户协议》"))
        // The two titles open the privacy and user pages.
        val links = (content.text as Spanned).getSpans(0, content.text.length, ClickableSpan::class.java)
        // Each span is clicked in turn and the page it started is read from the "path" extra, so
        // the list also fixes which link comes first.
        assertEquals(listOf("file:///android_asset/privacy.html", "file:///android_asset/user.html"), links.map {
            it.onClick(content)
            shadowOf(splash).nextStartedActivity.getStringExtra("path")
        })
        dialog.findViewById<TextView>(R.id.tv_agree).performClick()

        // The channel config comes from the server, the permissions are held, and after the
        // splash wait (the GDT stand-in has no ad) the main screen opens.
        backend.await {
            // Each poll moves the looper clock on by 100 ms, so the splash wait elapses across
            // polls; peek leaves the intent in place for the check below.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            shadowOf(splash).peekNextStartedActivity() != null
        }
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertFalse(prefs().getBoolean("first_launch", true))
        // Spaces are removed so the comparison ignores how the saved JSON was formatted.
        assertEquals("{\"KP_AD_SHOW\":\"1\"}", prefs().getString("CHANNEL_CONFIG", null)!!.replace(" ", ""))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun cancelQuitsAndADeniedPermissionOpensTheAppSettings() {
        val first = Robolectric.buildActivity(XSSplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_cancel).performClick()
        assertTrue(first.isFinishing)
        // The default here is false, so true means the key is stored as true after cancelling.
        assertTrue(prefs().getBoolean("first_launch", false))

        prefs().edit().putBoolean("first_launch", false).commit()
        val splash = Robolectric.buildActivity(XSSplashActivity::class.java).setup().get()
        backend.await {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(splash).lastRequestedPermission != null
        }
        val request = shadowOf(splash).lastRequestedPermission
        // The test answers the request itself, passing back its request code and permissions with
        // every result set to denied.
        splash.onRequestPermissionsResult(
            request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED }
        )
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.action)
        assertEquals("package:" + splash.packageName, next.dataString)
        assertTrue(splash.isFinishing)
    }
}
