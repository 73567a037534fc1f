/*
 * Moves the web view's find-in-page highlight forward to the next match; does nothing without a
 * web view.
 */
package cn.valvito.app.xsbrowser.ui.activity

import android.view.View
import com.tencent.smtt.sdk.WebView

/**
 * 查找下一个按钮监听事件
 */
class FindNextClickListener(private val webView: WebView?) : View.OnClickListener {
    override fun onClick(view: View?) {
        webView?.findNext(true)
    }
}
