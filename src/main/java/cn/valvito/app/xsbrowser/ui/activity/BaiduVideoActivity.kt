/*
 * Hosts one Tencent X5 WebView that shows Baidu content channels picked from a bottom bar.
 * Creation is staged: onCreate builds the bar and posts message 100, whose handler builds the web
 * view. Each channel tap posts a channel-id message, and loadVideoUrlById asks CpuInfoManager for
 * that channel's URL and loads it. The flags isOverride, isShowLoadingView, isClearHistoryFlag and
 * overrideUrl are shared between loading, link interception, onPageFinished, back handling and
 * full screen. A right swipe or the back key steps back through web history, or returns to
 * MainActivity when there is none.
 */
package cn.valvito.app.xsbrowser.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import app.files.Preference
import cn.valvito.app.xsbrowser.BrowserApplication
import cn.valvito.app.xsbrowser.R
import cn.valvito.app.xsbrowser.bottombar.entity.BottomItemEntity
import cn.valvito.app.xsbrowser.bottombar.view.BottomBar
import cn.valvito.app.xsbrowser.download.DownloadTask
import cn.valvito.app.xsbrowser.ui.base.BaseActivity
import cn.valvito.app.xsbrowser.view.CustomLoadingView
import com.baidu.mobads.CpuInfoManager
import com.baidu.mobads.MobadsPermissionSettings
import com.tencent.smtt.export.external.interfaces.ConsoleMessage
import com.tencent.smtt.sdk.CookieSyncManager
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import kotlin.math.abs

class BaiduVideoActivity : BaseActivity() {

    /**
     * Loading overlay shown in place of the container while a channel's first load runs; the
     * spinner below lives inside it.
     */
    private val mVideoLoadingView by lazy { findViewById<View>(R.id.video_ui_loading_layout) }
    private val mCustomLoadingView by lazy { mVideoLoadingView.findViewById<CustomLoadingView>(R.id.LoadingView_school) }
    /**
     * True while the loading overlay is up. It is cleared by whichever comes first: the 5000 ms
     * timer or page progress reaching 30.
     */
    private var isSmallVideo = false
    private val mVideoContainer by lazy { findViewById<ViewGroup>(R.id.video_container) }
    /**
     * Null until message 100 is handled and again after onDestroy, so every use is null-safe.
     */
    private var videoWebView: WebView? = null
    private val mBottomBar by lazy { findViewById<BottomBar>(R.id.bottom_bar_1) }

    /**
     * Raw touch coordinates of the last down and up events, truncated to whole pixels.
     */
    private var xDown = 0
    private var yDown = 0
    private var xUp = 0
    private var yUp = 0

    @SuppressLint("ClickableViewAccessibility")
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Runs at activity level, so the gesture is seen before the web view consumes it; the
        // super call at the end still delivers every event to the views.
        if (ev != null && ev.action == MotionEvent.ACTION_DOWN) {
            xDown = ev.x.toInt()
            yDown = ev.y.toInt()
        } else if (ev != null && ev.action == MotionEvent.ACTION_UP) {
            xUp = ev.x.toInt()
            yUp = ev.y.toInt()

            // x keeps its sign, so only left-to-right moves count, while y is absolute. Example:
            // down (100,300), up (400,340) gives x=300, y=40, which is a swipe whenever the touch
            // slop is under 300.
            val x = xUp - xDown
            val y = abs(yDown - yUp)

            // A right swipe moves further right than the touch slop and than up or down; a tap does not
            if (x > y && x > ViewConfiguration.get(this).scaledTouchSlop) {
                // With history, a swipe acts like back. On channel 1085, after a link was followed
                // inside the page, the channel is reloaded instead of going back; loadVideoUrlById
                // then clears isOverride.
                if (videoWebView?.canGoBack() == true) {
                    if (isShowLoadingView) { // 百度视频广告
                        if (isOverride) {
                            mHandler.sendEmptyMessageDelayed(1085, 10)
                        } else {
                            videoWebView?.goBack()
                            disableFullScreen()
                        }
                    } else {
                        videoWebView?.goBack()
                    }
                } else {
                    // Without history, the container is emptied and the user is sent to
                    // MainActivity, closing this activity.
                    mVideoContainer.setAnimation(showAction)
                    mVideoContainer.removeAllViews()
                    startActivity(
                        Intent(
                            this,
                            MainActivity::class.java
                        )
                    )
                    finish()
                }
            }
        }

        return super.dispatchTouchEvent(ev)
    }

    /**
     * Created during construction on the main thread, so it uses the main looper. Senders post
     * with a 10 ms delay so the work runs after the current event finishes.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // 100 creates the web view, 200 leaves full screen; the other codes are also the Baidu channel ids to load
            when (msg.what) {
                100 -> initWebView()
                1057 -> {
                    isShowLoadingView = false
                    loadVideoUrlById(1057)
                }
                1059 -> {
                    isShowLoadingView = false
                    loadVideoUrlById(1059)
                }
                1065 -> {
                    isShowLoadingView = false
                    loadVideoUrlById(1065)
                }
                1085 -> {
                    // Only channel 1085 sets isShowLoadingView, which enables full screen and the
                    // special back handling.
                    isShowLoadingView = true
                    loadVideoUrlById(1085)
                }
                200 -> disableFullScreen()
            }
            super.handleMessage(msg)
        }
    }

    /**
     * If a link had been followed, keeps the current URL so its late onPageFinished can be
     * ignored. It also sets isClearHistoryFlag so the next finished page clears history and
     * becomes the root of back navigation. The URL arrives asynchronously and is loaded in the
     * callback.
     */
    private fun loadVideoUrlById(id: Int) {
        overrideUrl = if (isOverride) videoWebView?.url else null
        isClearHistoryFlag = true
        isOverride = false
        CpuInfoManager.getCpuInfoUrl(
            this, BrowserApplication.getBaiduAppId(), id,
            object : CpuInfoManager.UrlListener {
                override fun onUrl(url: String) {
                    videoWebView?.apply {
                        loadUrl(url)
                        requestFocus()
                        CookieSyncManager.createInstance(this@BaiduVideoActivity)
                        CookieSyncManager.getInstance().sync()
                    }
                }
            }
        )
        // Shows the overlay only when it isn't already up, so repeated taps don't stack timers.
        // The delayed block does nothing if onProgressChanged has already cleared isSmallVideo.
        if (!isSmallVideo) {
            isSmallVideo = true
            mVideoContainer.visibility = View.GONE
            mVideoLoadingView.visibility = View.VISIBLE
            mCustomLoadingView.startLoading()
            Handler().postDelayed({
                if (isSmallVideo) {
                    isSmallVideo = false
                    mCustomLoadingView.stopLoading()
                    mVideoLoadingView.visibility = View.GONE
                    mVideoContainer.visibility = View.VISIBLE
                }
            }, 5000)
        }
    }

    /**
     * Slides the view right by its own width (X from 0 to 1 of self width, Y fixed); onResume sets
     * its duration to 200 ms.
     */
    private val showAction = TranslateAnimation(
        Animation.RELATIVE_TO_SELF, 0F,
        Animation.RELATIVE_TO_SELF, 1F,
        Animation.RELATIVE_TO_SELF, 0F,
        Animation.RELATIVE_TO_SELF, 0F
    )

    /**
     * Persisted settings. darkMode is read when the web view is built; when fullScreenMode is true
     * the window is left alone and only the bottom bar is toggled.
     */
    private var darkMode by Preference("dark_mode", false)
    private var fullScreenMode by Preference("full_screen_mode", false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setFormat(PixelFormat.TRANSLUCENT)
        setContentView(R.layout.activity_baidu_video)

        // Set before any CpuInfoManager request, which happens only after messages 100 and then a
        // channel id have run.
        MobadsPermissionSettings.setPermissionReadDeviceID(true)
        MobadsPermissionSettings.setPermissionAppList(true)
        MobadsPermissionSettings.setPermissionLocation(true)
        MobadsPermissionSettings.setPermissionStorage(true)

        initBottomBar()
        // The web view is built on a later main-thread pass, not inside onCreate.
        mHandler.sendEmptyMessageDelayed(100, 10)
    }

    override fun onDestroy() {
        // Leaves full screen first so the bottom bar and window state are restored. Pending
        // messages are dropped so no initWebView or channel load runs after teardown.
        disableFullScreen()
        mHandler.removeCallbacksAndMessages(null)
        mVideoContainer.removeAllViews()

        videoWebView?.apply {
            // Loading a blank page stops playback before the cache and history are cleared and the
            // view is destroyed.
            loadDataWithBaseURL(
                null,
                "",
                "text/html",
                "utf-8",
                null
            )
            clearCache(true)
            clearHistory()
            destroy()
        }
        videoWebView = null

        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Mirrors the swipe logic, but resets isOverride itself; returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && videoWebView?.canGoBack() == true) {
            if (isShowLoadingView) {
                if (isOverride) {
                    isOverride = false
                    mHandler.sendEmptyMessageDelayed(1085, 10)
                } else {
                    videoWebView?.goBack()
                    disableFullScreen()
                }
            } else {
                videoWebView?.goBack()
            }
            return true
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(
                Intent(
                    this,
                    MainActivity::class.java
                )
            )
            finish()
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        showAction.duration = 200
    }

    /**
     * isFullScrenn records whether this activity hid the bar. isOverride marks a followed http(s)
     * link on channel 1085. isClearHistoryFlag is set by each channel load and consumed by the
     * next onPageFinished.
     */
    private var isFullScrenn = false
    private var isOverride = false
    private var isShowLoadingView = false
    private var isClearHistoryFlag = false
    private var overrideUrl: String? = null

    /**
     * Acts only if enableFullScreen set the flag, so repeated calls are harmless.
     */
    private fun disableFullScreen() {
        if (isFullScrenn) {
            isFullScrenn = false
            mBottomBar.visibility = View.VISIBLE
            if (!fullScreenMode) {
                customFullScreen(false)
            }
        }
    }

    /**
     * Entered only on channel 1085, and never once a link has been followed there. It is reached
     * from onPageFinished for pages that are not fresh channel loads.
     */
    private fun enableFullScreen() {
        if (isShowLoadingView && !isFullScrenn) {
            if (isOverride) return
            isFullScrenn = true
            mBottomBar.visibility = View.GONE
            if (!fullScreenMode) {
                customFullScreen(true)
            }
        }
    }

    /**
     * Entry order fixes the positions used in onPositionChanged: 0–3 are channels, and 4 is a
     * non-selectable home item that leaves the activity.
     */
    private fun initBottomBar() {
        val entities = mutableListOf<BottomItemEntity>()
        entities.add(
            BottomItemEntity(
                R.drawable.ic_bottom_video_selected,
                R.drawable.ic_bottom_video_selected_night,
                R.drawable.ic_bottom_video_unselected,
                R.drawable.ic_bottom_video_unselected_night,
                ""
            )
        )
        entities.add(
            BottomItemEntity(
                R.drawable.ic_bottom_data_selected,
                R.drawable.ic_bottom_data_selected_night,
                R.drawable.ic_bottom_data_unselected,
                R.drawable.ic_bottom_data_unselected_night,
                ""
            )
        )
        entities.add(
            BottomItemEntity(
                R.drawable.ic_bottom_culture_selected,
                R.drawable.ic_bottom_culture_selected_night,
                R.drawable.ic_bottom_culture_unselected,
                R.drawable.ic_bottom_culture_unselected_night,
                ""
            )
        )
        entities.add(
            BottomItemEntity(
                R.drawable.ic_bottom_laugh_selected,
                R.drawable.ic_bottom_laugh_selected_night,
                R.drawable.ic_bottom_laugh_unselected,
                R.drawable.ic_bottom_laugh_unselected_night,
                ""
            )
        )
        entities.add(
            BottomItemEntity(
                R.drawable.ic_bottom_home,
                R.drawable.ic_bottom_home_night,
                R.drawable.ic_bottom_home,
                R.drawable.ic_bottom_home_night,
                "",
                isSelectable = false
            )
        )
        mBottomBar.setEntities(entities)
        mBottomBar.setItemListener(BottomItemListener())
    }

    /**
     * A click is routed through onPositionChanged with lastPosition -1, so re-tapping a channel
     * reloads it. Positions map 0→1085, 1→1057, 2→1059, 3→1065; any other position goes to
     * MainActivity.
     */
    private inner class BottomItemListener : BottomBar.BottomItemListener {
        override fun onItemClick(position: Int) {
            onPositionChanged(position, -1)
        }

        override fun onPositionChanged(position: Int, lastPosition: Int) {
            when (position) {
                0 -> mHandler.sendEmptyMessageDelayed(1085, 10)
                1 -> mHandler.sendEmptyMessageDelayed(
                    1057,
                    10
                )
                2 -> mHandler.sendEmptyMessageDelayed(1059, 10)
                3 -> mHandler.sendEmptyMessageDelayed(1065, 10)
                else -> {
                    startActivity(
                        Intent(
                            this@BaiduVideoActivity,
                            MainActivity::class.java
                        )
                    )
                    finish()
                }
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        videoWebView = WebView(this, null).apply {
            // JavaScript and DOM storage are on, the cache is bypassed, and media may play without
            // a user gesture.
            settings.javaScriptEnabled = true
            settings.javaScriptCanOpenWindowsAutomatically = false
            settings.allowFileAccess = true
            settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
            settings.setSupportZoom(false)
            settings.builtInZoomControls = false
            settings.useWideViewPort = false
            settings.setSupportMultipleWindows(false)
            settings.setAppCacheEnabled(true)
            settings.domStorageEnabled = true
            settings.setGeolocationEnabled(true)
            settings.setPluginState(WebSettings.PluginState.ON_DEMAND)
            // 设置缓存模式
            settings.cacheMode = WebSettings.LOAD_NO_CACHE
            settings.mediaPlaybackRequiresUserGesture = false
            webViewClient = VideoWebViewClient()
            webChromeClient = VideoWebChromeClient()
            // Only the URL is passed on; the MIME type, length and other download details are
            // ignored.
            setDownloadListener { url, _, _, _, _ ->
                DownloadTask(this@BaiduVideoActivity, url)
            }
            // Both day/night calls get the inverse of the darkMode setting.
            setDayOrNight(!darkMode)
            switchNightMode(!darkMode)
        }
        mVideoContainer.addView(videoWebView, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT))

        // Marks the first bar item as current once the web view is in the container.
        mBottomBar.setCurrentPosition(0)
    }

    private inner class VideoWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // Skips the finish event of the page that was showing when a channel reload began, so
            // it neither clears history nor toggles full screen.
            if (overrideUrl != null && overrideUrl == url) {
                overrideUrl = null
                return
            }
            // Captured before the reset so the script below skips fresh channel loads. Example: a
            // tap sets the flag, the first finish clears history and leaves full screen, and the
            // next finish (an opened video) can enter full screen on 1085 or inject the script
            // elsewhere.
            val isClearHistory = isClearHistoryFlag
            if (isClearHistoryFlag) {
                isClearHistoryFlag = false
                videoWebView?.clearHistory()
                disableFullScreen()
            } else {
                enableFullScreen()
            }

            // After 1 s, pages reached by navigation outside channel 1085 get a script. It finds
            // the player video, resizes it to the window on every resize, and logs "==>player"
            // lines that onConsoleMessage forwards. It then sets DefaultVideoScreen to 2,
            // replacing the 1 set below.
            if (!isShowLoadingView && !isClearHistory) {
                videoWebView?.postDelayed({
                    videoWebView?.evaluateJavascript("javascript:"
                            + ";(function(){var video = document.querySelector(\".video-js-wrapper video[id^='vjs_video_']\");if(video){\n" +
                            "  video.setAttribute(\"x5-video-orientation\",\"portraint\");var videoStyle = getComputedStyle(video);\n" +
                            "  var type=false; var defWidth = videoStyle.width; var defHeight = videoStyle.height; \n" +
                            "  video.addEventListener(\"x5videoenterfullscreen\", function(){type=true;console.log(\"==>player enterfullscreen\");});\n" +
                            "  video.addEventListener(\"x5videoexitfullscreen\", function(){type=false;console.log(\"==>player exitfullscreen\");});\n" +
                            "  window.onresize=function(){\n" +
                            "    var width=window.innerWidth+\"px\";var height=window.innerHeight+\"px\";video.style.width=width;video.style.height=height; \n" +
                            "    console.log(\"==>player video resize, width:[\"+width+\"],height:[\"+height+\"]\");\n" +
                            "  }\n" +
                            "}})();") { }
                    if (videoWebView?.x5WebViewExtension != null) {
                        // X5 video player parameters
                        val data = Bundle()
                        data.putBoolean("standardFullScreen", true)
                        data.putBoolean("supportLiteWnd", false)
                        data.putInt("DefaultVideoScreen", 2)
                        videoWebView?.x5WebViewExtension?.invokeMiscMethod("setVideoParams", data)
                    }
                }, 1000)
            }

            // Runs on every finished page that isn't skipped above, right away and before any
            // delayed block.
            if (videoWebView?.x5WebViewExtension != null) {
                // X5 video player parameters
                val data = Bundle()
                data.putBoolean("standardFullScreen", true)
                data.putBoolean("supportLiteWnd", false)
                data.putInt("DefaultVideoScreen", 1)
                videoWebView?.x5WebViewExtension?.invokeMiscMethod("setVideoParams", data)
            }
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // http and https return false, so the web view loads them itself; on channel 1085 this
            // marks isOverride. Other schemes return true: file:, content: and javascript: are
            // dropped, and the rest go back to loadUrl. A null URL returns false.
            var flag = false

            if (url != null) {
                if (url.startsWith("http://", true) || url.startsWith("https://", true)) {
                    if (isShowLoadingView) {
                        isOverride = true
                    }
                } else {
                    flag = true
                    if (!isLocalOrScriptUrl(url)) {
                        videoWebView?.loadUrl(url)
                    }
                }
            }

            return flag
        }

        private fun isLocalOrScriptUrl(url: String): Boolean {
            // Trimmed first, so leading spaces don't hide the scheme; prefixes match regardless of
            // case.
            val trimmed = url.trim()
            return trimmed.startsWith("file:", true) ||
                    trimmed.startsWith("content:", true) ||
                    trimmed.startsWith("javascript:", true)
        }
    }

    private inner class VideoWebChromeClient : WebChromeClient() {

        override fun onConsoleMessage(message: ConsoleMessage?): Boolean {
            val consoleMessage = message?.message()
            // Only lines tagged by the injected script are logged, but returning true marks every
            // message as handled.
            if (consoleMessage != null && consoleMessage.contains("==>player")) {
                Log.i("VideoWebView", "=>video player:[$consoleMessage]")
            }
            return true
        }

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // Hides the overlay at 30% progress, usually before the 5000 ms timer fires.
            if (newProgress >= 30 && isSmallVideo) {
                isSmallVideo = false
                mCustomLoadingView.stopLoading()
                mVideoLoadingView.visibility = View.GONE
                mVideoContainer.visibility = View.VISIBLE
            }
        }
    }

}
