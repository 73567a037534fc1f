/*
 * Shows a page in an AppWebView under a header whose title, like the loaded address, comes from
 * intent extras. The view fields stay null until initView runs, and onResume reapplies the day or
 * night look each time the screen returns to the front.
 */
package cn.valvito.app.xsbrowser.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.valvito.app.browserkit.AppWebView
import cn.valvito.app.xsbrowser.R
import cn.valvito.app.xsbrowser.ui.base.BaseActivity
import app.files.Preference

class ShowXmlDataActivity : BaseActivity(), View.OnClickListener {

    private val darkModeDelegate = Preference("dark_mode", false)
    private var darkMode: Boolean by darkModeDelegate

    var backImageView: ImageView? = null
    var titleView: TextView? = null
    var webView: AppWebView? = null

    override fun onClick(v: View) {
        when (v.id) {
            R.id.backImageView -> {
                onBackPressed()
            }
            else -> {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_xml_data)
        initView()
        val tv_show = intent.getStringExtra("tv_show")
        val data_msg = intent.getStringExtra("data_msg")
        // These !! calls rely on initView having already run; getStringExtra gives null for an
        // extra that was not sent.
        titleView!!.text = tv_show
        webView!!.loadUrl(data_msg)
    }

    override fun onResume() {
        super.onResume()
        // 切换夜间或日间模式
        changeSkinMode(darkMode)
        {
            // The web view gets the inverse of the flag passed to this callback, both for its
            // day/night setting and for its night mode switch.
            webView?.setDayOrNight(!it)
            webView?.switchNightMode(!it)
        }
    }

    /**
     * 初始化控件
     */
    private fun initView() {
        backImageView = findViewById<View>(R.id.backImageView) as ImageView
        backImageView!!.setOnClickListener(this)
        titleView = findViewById<View>(R.id.titleView) as TextView
        webView = findViewById<View>(R.id.webView) as AppWebView
    }
}
