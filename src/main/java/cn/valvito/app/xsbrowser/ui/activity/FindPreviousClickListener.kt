/*
 * Moves the web view's find-in-page highlight back to the previous match; does nothing without a
 * web view.
 */
package cn.valvito.app.xsbrowser.ui.activity

import android.view.View
import com.tencent.smtt.sdk.WebView

class FindPreviousClickListener(private val webView: WebView?) : View.OnClickListener {
    override fun onClick(view: View?) {
        webView?.findNext(false)
    }
}
