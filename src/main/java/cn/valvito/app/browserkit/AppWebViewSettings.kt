/*
 * Opens the web view's private preferences file and composes the user agent. For example, agent
 * "UA" with mark "X" gives "UA X", and a null agent with mark "X" trims to "X". A null or empty
 * mark returns the agent unchanged, or "" when the agent is null.
 */
package cn.valvito.app.browserkit

import android.content.Context
import android.content.SharedPreferences
import cn.valvito.app.xsbrowser.BrowserApplication

/**
 * The web view's settings: the preferences file "AppWebView" (also read by the ad-block screen)
 * and the user agent it sends.
 */
object AppWebViewSettings {

    /**
     * Looked up through the application instance on every call, so it never depends on the
     * caller's context.
     */
    fun preferences(): SharedPreferences? =
        BrowserApplication.instance().getSharedPreferences("AppWebView", Context.MODE_PRIVATE)

    /** The web view's own user agent, with the browser's mark [browserStr] after it when one is set. */
    fun buildUserAgent(userAgent: String?, browserStr: String?): String =
        if (browserStr.isNullOrEmpty()) userAgent ?: "" else "${userAgent ?: ""} $browserStr".trim()
}
