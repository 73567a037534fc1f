/*
 * A screen for clearing browser data. onCreate first calls initView, which assigns every view
 * field, and only then binds the exit-clear switch and fills the cache-size label. Each clear row
 * opens a confirmation dialog and passes it a numeric type code. When that dialog is dismissed,
 * the cache size is read again, so the label follows whatever the dialog did.
 */
package cn.valvito.app.xsbrowser.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import cn.valvito.app.xsbrowser.R
import cn.valvito.app.xsbrowser.ui.base.BaseActivity
import cn.valvito.app.xsbrowser.ui.dialog.AdBlockDialog
import cn.valvito.app.xsbrowser.utils.CacheSizeHelper
import app.files.Preference

class ClearDataActivity : BaseActivity(), View.OnClickListener {
    /**
     * This is a delegated property backed by Preference under the key "exit_clear_data", with
     * false as the default when nothing is stored.
     */
    private var exitClearData: Boolean by Preference("exit_clear_data", false)
    private var cacheNumberView: TextView? = null
    private var clearAllLayout: LinearLayout? = null
    private var exitClearSwitch: Switch? = null
    private var blackImg: ImageView? = null
    private var clearCacheLayout: LinearLayout? = null
    private var clearCookieLayout: LinearLayout? = null
    private var clearHistoryLayout: LinearLayout? = null
    private var clearDownloadLayout: LinearLayout? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_clear_data)
        initView()

        //保存退出是否清陈数据
        exitClearSwitch?.isChecked = exitClearData
        // The listener is attached after isChecked is set, so loading the stored state does not
        // write it back. Every later toggle writes straight to the preference, with no separate
        // save step.
        exitClearSwitch?.setOnCheckedChangeListener { _, b: Boolean -> exitClearData = b }

        //计算缓存数
        // initView has already assigned this view, or its cast would have thrown.
        cacheNumberView!!.text = CacheSizeHelper.getTotalCacheSize(this)
    }

    /**
     * Each view is cast without a check, so a missing id or a different widget type throws here.
     * The back image and all five rows send their clicks to onClick.
     */
    fun initView() {
        blackImg = findViewById<View>(R.id.black_img) as ImageView
        blackImg!!.setOnClickListener(this)
        exitClearSwitch = findViewById<View>(R.id.app_exit_clear) as Switch
        cacheNumberView = findViewById<View>(R.id.app_cache_number) as TextView
        clearCacheLayout = findViewById<View>(R.id.app_clear_cache) as LinearLayout
        clearCacheLayout!!.setOnClickListener(this)
        clearCookieLayout = findViewById<View>(R.id.app_clear_cookie) as LinearLayout
        clearCookieLayout!!.setOnClickListener(this)
        clearDownloadLayout = findViewById<View>(R.id.app_clear_download) as LinearLayout
        clearDownloadLayout!!.setOnClickListener(this)
        clearHistoryLayout = findViewById<View>(R.id.app_clear_history) as LinearLayout
        clearHistoryLayout!!.setOnClickListener(this)
        clearAllLayout = findViewById<View>(R.id.app_clear_all) as LinearLayout
        clearAllLayout!!.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.black_img -> onBackPressed()
            // The type codes are cache 1, cookie 2, history 3, download 4 and all 5. AdBlockDialog
            // receives them unchanged, so renumbering one changes what the dialog is told to do.
            R.id.app_clear_cache -> showConfirmDialog("确定清除缓存?", 1)
            R.id.app_clear_cookie -> showConfirmDialog("确定清除Cookie?", 2)
            R.id.app_clear_history -> showConfirmDialog("确定清除历史记录?", 3)
            R.id.app_clear_download -> showConfirmDialog("确定清除下载记录?", 4)
            R.id.app_clear_all -> showConfirmDialog("确定清除全部?", 5)
            else -> {
            }
        }
    }

    /**
     * 清除数据的对话框按钮
     */
    fun showConfirmDialog(title: String, type: Int) {
        // The layout is inflated with no parent and handed to the dialog as its content view.
        val childView = layoutInflater.inflate(R.layout.exit_dialog, null)
        val dialog = AdBlockDialog(
            this, title,
            childView, R.style.MyDialog, type
        )
        dialog.setCancelable(true)
        dialog.show()
        // The listener is set after show() and runs on every dismissal, whether the user confirmed
        // or cancelled, so the label is refreshed in both cases.
        dialog.setOnDismissListener {
            cacheNumberView?.text = CacheSizeHelper.getTotalCacheSize(this@ClearDataActivity)
        }
    }
}
