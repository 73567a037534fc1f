/*
 * Loads the address passed in the intent's "path" extra into a WebView; the lateinit view is
 * looked up in initView before loadUrl reads it.
 */
package cn.valvito.app.xsbrowser.ui.activity

import android.webkit.WebView
import cn.valvito.app.xsbrowser.R
import cn.valvito.app.xsbrowser.base.BaseActivity

class LocalWebviewActivity : BaseActivity() {
    override fun layoutId(): Int {
        return R.layout.local_webview
    }

    override fun initView() {
        supportActionBar!!.hide()
        wv = findViewById(R.id.local_wv)
        val webData = intent.getStringExtra("path")
        wv.loadUrl(webData)
    }

    override fun initData() {
    }

    private lateinit var wv: WebView

    override fun start() {
    }
}
