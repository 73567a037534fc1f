/*
 * Forwards progress, console messages and location prompts to the caller's client when one is set.
 * Without one, progress is dropped and console messages report false, which leaves them to the web
 * view's default handling. Location prompts then go through WebActionActivity instead, asking for
 * both fine and coarse location.
 */
package cn.valvito.app.browserkit

import android.Manifest
import com.tencent.smtt.export.external.interfaces.ConsoleMessage
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import app.files.ActivityStackManager
import cn.valvito.app.xsbrowser.ui.activity.GeolocationPermissionListener

/**
 * The chrome client AppWebView keeps for itself: it passes every callback on to the client a caller
 * sets. Without one, a page's location request is put to the user through WebActionActivity.
 */
class WrapperWebChromeClient : WebChromeClient() {
    private var customWebChromeClient: WebChromeClient? = null

    fun setCustomWebChromeClient(webChromeClient: WebChromeClient) {
        customWebChromeClient = webChromeClient
    }

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        customWebChromeClient?.onProgressChanged(view, newProgress)
    }

    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean =
        customWebChromeClient?.onConsoleMessage(consoleMessage) ?: false

    override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissionsCallback?) {
        // When a custom client is set it alone answers the location prompt, and the early return
        // keeps the fallback below from asking as well.
        customWebChromeClient?.let {
            it.onGeolocationPermissionsShowPrompt(origin, callback)
            return
        }
        // 96 marks the request as the location one for GeolocationPermissionListener.
        val key = "geolocation:$origin"
        // The listener is registered under the same key that launch then receives, so the result
        // for that request can be matched to this origin's callback. Putting the origin in the key
        // keeps prompts from different origins apart.
        WebActionActivity.registerPermListener(key, GeolocationPermissionListener(callback, origin))
        WebActionActivity.launch(
            key, ActivityStackManager.instance.getCurrentActivity(), 1, 96,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
        )
    }
}
