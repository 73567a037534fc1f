/*
 * Tracks load state for each page. onPageStarted clears the scrollable flag and, on an AppWebView,
 * clears isLoadFinished and records the URL. onPageFinished sets both flags and runs
 * ImgInterface.CLICK_SCRIPT. The caller's client is called after this bookkeeping, so it already
 * sees the updated state.
 */
package cn.valvito.app.browserkit

import android.graphics.Bitmap
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

/**
 * The client AppWebView keeps for itself: it follows the page's loading and passes every callback
 * on to the client a caller sets.
 */
class WrapperWebViewClient : WebViewClient() {
    private var customWebViewClient: WebViewClient? = null
    private var scrollable = false

    fun setCustomWebViewClient(webViewClient: WebViewClient) {
        customWebViewClient = webViewClient
    }

    /** Scrolling to the top or bottom counts only once the page has loaded. */
    fun isScrollable(): Boolean = scrollable

    /**
     * Without a custom client this returns false, so the web view loads the URL itself.
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean =
        customWebViewClient?.shouldOverrideUrlLoading(view, url) ?: false

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        scrollable = false
        (view as? AppWebView)?.let {
            it.isLoadFinished = false
            it.currentPageUrl = url
        }
        customWebViewClient?.onPageStarted(view, url, favicon)
    }

    override fun onPageFinished(view: WebView, url: String?) {
        scrollable = true
        (view as? AppWebView)?.isLoadFinished = true
        view.evaluateJavascript(ImgInterface.CLICK_SCRIPT, null)
        customWebViewClient?.onPageFinished(view, url)
    }
}
