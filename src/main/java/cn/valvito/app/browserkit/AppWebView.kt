/*
 * A Tencent X5 WebView that configures itself entirely at construction: it installs its own
 * wrapper WebViewClient and WebChromeClient, applies preference-driven debugging and user-agent
 * settings, registers two JavaScript bridges and a long-click listener. Callers supply their
 * clients through setCustomWebViewClient and setCustomWebChromeClient, which hand them to the
 * wrappers, so the wrappers stay installed on the base view. Scroll events are sorted into bottom,
 * top or plain changes for one optional listener, using the wrapper client's scrollable flag and
 * the page's scaled content height. destroy releases the JavaScript interface before the base view
 * is torn down.
 */
package cn.valvito.app.browserkit

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Canvas
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import androidx.annotation.IntRange
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

@SuppressLint("SetJavaScriptEnabled")
class AppWebView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(
    context, attrs, defStyleAttr
) {
    // Built with this view; setActivity later forwards an Activity to it.
    private val customLongClickListener = DefaultLongClickListener(this)
    private val wrapperWebViewClient = WrapperWebViewClient()
    private val wrapperWebChromeClient = WrapperWebChromeClient()
    private val jsInterface = JavascriptInterface()
    // Nullable, so every read below falls back to a default: debugging off and a null browser
    // string for the user agent.
    private var sharedPreferences: SharedPreferences? = null
    private var scrollChangeListener: OnScrollChangeListener? = null
    var currentPageUrl: String? = null
    var isLoadFinished = false

    // The range annotation applies only to the setter; init assigns 85.
    @setparam:IntRange(from = 0L, to = 100L)
    var progressHideSize: Int = 0

    interface OnScrollChangeListener {
        /**
         * @param l    Current horizontal scroll origin.
         * @param t    Current vertical scroll origin.
         * @param oldl Previous horizontal scroll origin.
         * @param oldt Previous vertical scroll origin.
         */
        fun onScrollTop(l: Int, t: Int, oldl: Int, oldt: Int)

        fun onScrollBottom(l: Int, t: Int, oldl: Int, oldt: Int)

        /**
         * @param l    Current horizontal scroll origin.
         * @param t    Current vertical scroll origin.
         * @param oldl Previous horizontal scroll origin.
         * @param oldt Previous vertical scroll origin.
         */
        fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int)
    }

    init {
        sharedPreferences = AppWebViewSettings.preferences()
        // The super setters are called directly so the wrappers are the clients installed on the
        // base view.
        super.setWebViewClient(wrapperWebViewClient)
        super.setWebChromeClient(wrapperWebChromeClient)
        // This is a static switch, so it affects every WebView in the process, not just this one.
        WebView.setWebContentsDebuggingEnabled(
            sharedPreferences?.getBoolean("enable_debug", false) ?: false
        )
        initWebViewSettings()
        // Clickability is set only when getView() returns a view.
        if (getView() != null) getView()!!.isClickable = true
        setOnLongClickListener(customLongClickListener)
        // Page scripts reach these objects by the names given here, so renaming either breaks any
        // script that uses it.
        this.addJavascriptInterface(ImgInterface(context, this), "ImgInterface")
        this.addJavascriptInterface(jsInterface, "XsBrowserKit")
        progressHideSize = 85
    }

    override fun destroy() {
        // Released first, while the base view still exists.
        jsInterface.destroy()
        super.destroy()
    }

    override fun drawChild(canvas: Canvas, child: View?, drawingTime: Long): Boolean {
        return super.drawChild(canvas, child, drawingTime)
    }

    fun getJsInterface(): JavascriptInterface {
        return jsInterface
    }

    private fun initWebViewSettings() {
        val webSetting = this.settings
        // A missing key yields null, which buildUserAgent receives together with the default user
        // agent.
        val browserStr = sharedPreferences?.getString("browser_str", null)
        val userAgent = webSetting.userAgentString
        webSetting.userAgentString =
            AppWebViewSettings.buildUserAgent(userAgent, browserStr)
        webSetting.setJavaScriptEnabled(true)
        webSetting.setJavaScriptCanOpenWindowsAutomatically(false)
        webSetting.setAllowFileAccess(true)
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS)
        webSetting.setSupportZoom(true)
        webSetting.setBuiltInZoomControls(true)
        webSetting.setUseWideViewPort(true)
        webSetting.setSupportMultipleWindows(false)
        webSetting.setAppCacheEnabled(true)
        webSetting.setDomStorageEnabled(true)
        webSetting.setGeolocationEnabled(true)
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND)
        webSetting.setPluginsEnabled(true)
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT)
        webSetting.mediaPlaybackRequiresUserGesture = false
    }

    // Bottom is tested before top, so a scrollable page that satisfies both reports bottom. When
    // the wrapper says the page is not scrollable, every event goes to onScrollChanged.
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        if (scrollChangeListener != null) {
            val scrollable = wrapperWebViewClient.isScrollable()
            if (scrollable && isBottom(t)) {
                scrollChangeListener!!.onScrollBottom(l, t, oldl, oldt)
            } else if (scrollable && t <= 0) {
                scrollChangeListener!!.onScrollTop(l, t, oldl, oldt)
            } else {
                scrollChangeListener!!.onScrollChanged(l, t, oldl, oldt)
            }
        }
    }


    fun setActivity(activity: Activity) {
        setLongClickActivity(activity)
    }

    fun setCustomWebChromeClient(webChromeClient: WebChromeClient) {
        wrapperWebChromeClient.setCustomWebChromeClient(webChromeClient)
    }

    fun setCustomWebViewClient(webViewClient: WebViewClient) {
        wrapperWebViewClient.setCustomWebViewClient(webViewClient)
    }

    fun setOnScrollChangeListener(listener: OnScrollChangeListener) {
        this.scrollChangeListener = listener
    }

    /**
     * 设置视频全屏模式
     *
     * @param useSystemPlayer 是否使用系统自带播放器
     * @param standard  是否开启标准全屏
     */
    fun enableVideoFullScreen(useSystemPlayer: Boolean, standard: Boolean = true) {
        // The video parameters are sent only when the extension is present; otherwise the call
        // does nothing.
        if (x5WebViewExtension != null) {
            val params = Bundle()
            //true表示标准全屏，false表示X5全屏
            params.putBoolean("standardFullScreen", standard)
            //true表示开启视频小窗口，false表示关闭
            params.putBoolean("supportLiteWnd", false)
            //1:表示使用webkit播放器，2表示调用系统播放器
            params.putInt("DefaultVideoScreen", if (useSystemPlayer) 2 else 1)
            //方法名"setVideoParams"不要写错
            x5WebViewExtension!!.invokeMiscMethod("setVideoParams", params)
        }
    }

    private fun isBottom(currentY: Int): Boolean {
        // contentHeight is scaled to view pixels before comparing. With height 1000, contentHeight
        // 2000 and scale 1.5, the bottom is reached once currentY is at least 2000.
        return height + currentY >= contentHeight * scale
    }

    private fun setLongClickActivity(activity: Activity) {
        // Only the long-click listener receives the Activity.
        customLongClickListener.setActivity(activity)
    }
}
