/*
 * Shows one channel of the Baidu content pages in a web view. initView prepares the view. lazyLoad
 * asks CpuInfoManager for the channel's address and loads it when the listener answers. onKeyDown
 * lets back walk the page history, and the view is destroyed along with the fragment's view.
 */
package app.ads.baidu

import android.annotation.SuppressLint
import android.view.KeyEvent
import cn.valvito.app.xsbrowser.BrowserApplication
import cn.valvito.app.xsbrowser.R
import cn.valvito.app.xsbrowser.base.BaseFragment
import com.baidu.mobads.CpuInfoManager
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

/**
 * Baidu's content page of one channel, the "tabCode" argument ("1085" is the video channel), in
 * a web view. Pages opened from it stay in the view; back goes back through them.
 */
class BaiduCpuVideoFragment : BaseFragment() {

    private var webView: WebView? = null

    override fun getLayoutId(): Int = R.layout.baidu_cpu_video_fragment

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        // If the layout lacks the view, webView stays null, and every later use is null-safe.
        webView = view?.findViewById<WebView>(R.id.cpuVideoWebView)?.apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            // A plain WebViewClient keeps followed links inside this view instead of handing them
            // to another app.
            webViewClient = WebViewClient()
        }
    }

    override fun lazyLoad() {
        // Throws when the argument is missing or not a number, so the fragment must be given a
        // numeric tabCode.
        val channelId = requireArguments().getString("tabCode")!!.toInt()
        CpuInfoManager.getCpuInfoUrl(
            requireContext(), BrowserApplication.getBaiduAppId(), channelId,
            object : CpuInfoManager.UrlListener {
                // The answer may arrive after onDestroyView has cleared webView. In that case
                // nothing is loaded.
                override fun onUrl(url: String) {
                    webView?.loadUrl(url)
                }
            }
        )
    }

    /** True when back went back in the page's history. */
    fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView?.canGoBack() == true) {
            webView?.goBack()
            return true
        }
        return false
    }

    override fun onDestroyView() {
        // Destroyed and cleared before super, so a late listener call finds null instead of a dead
        // view.
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }
}
