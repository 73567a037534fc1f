package cn.valvito.app.xsbrowser.ui.activity

import android.view.View

import cn.valvito.app.browserkit.AppWebView

/**
 * Steps to the previous match; with a null web view the click does nothing.
 */
class FindPreviousClickListener(private val webView: AppWebView?) : View.OnClickListener {
    override fun onClick(view: View) {
        webView?.findNext(false)
    }
}
