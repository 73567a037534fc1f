/*
 * Collects a problem description and contact details and sends them through a SettingPresenter.
 * Submitting checks the description first, then the contact, and shows a toast for the first empty
 * one. Otherwise it sends the report with platform and version data, thanks the user and closes
 * after 1.5 seconds.
 */
package cn.valvito.app.xsbrowser.ui.activity

import android.os.Build
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import cn.valvito.app.xsbrowser.R
import cn.valvito.app.xsbrowser.base.BaseActivity
import app.presenter.SettingPresenter
import app.files.AppUtils

class SettingResponseActivity : BaseActivity() {
    override fun layoutId(): Int {
        return R.layout.setting_response
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun initView() {
        supportActionBar!!.hide()
        // bindViews has to run before bindViewListener, because the listeners dereference lateinit
        // views that bindViews assigns.
        bindViews()
        bindViewListener()
    }

    override fun initData() {
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun bindViews() {
        window.statusBarColor = ContextCompat.getColor(this@SettingResponseActivity, R.color.themeBlue)
        btn_back = findViewById(R.id.btnBackup)
        top_bar_tv = findViewById(R.id.top_bar_tv)
        setting_btn_response = findViewById(R.id.setting_btn_response)
        setting_et_contact = findViewById(R.id.setting_et_contact)
        setting_et_response = findViewById(R.id.setting_et_response)
    }

    private fun bindViewListener() {
        btn_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
        top_bar_tv.text = "问题反馈"
        setting_btn_response.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // 必须填写问题描述
                if (setting_et_response.length() == 0) {
                    Toast.makeText(this@SettingResponseActivity, "请描述问题", Toast.LENGTH_SHORT).show()
                } else if (setting_et_contact.length() == 0) {
                    Toast.makeText(this@SettingResponseActivity, "请填写联系方式", Toast.LENGTH_SHORT).show()
                } else {
                    // The first use here creates the presenter through the lazy delegate. It
                    // passes the fixed string "default", then "android", the SDK version, the app
                    // version code, the contact and the description, in that order.
                    mPresenter.requestProblem("default",
                            "android", AppUtils.sdkVersion.toString(),
                            AppUtils.getVersionCode(this@SettingResponseActivity).toString(),
                            setting_et_contact.text.toString(), setting_et_response.text.toString())
                    Toast.makeText(this@SettingResponseActivity, "感谢反馈", Toast.LENGTH_LONG).show()
                    //等待1.5s后结束整个活动
                    setting_btn_response.postDelayed({ finish() }, 1500L)
                }
            }
        })
    }

    /**
     * lazy(PresenterFactory) runs the factory once, on the first access to mPresenter, and reuses
     * the result for the life of the activity.
     */
    private val presenterLazy: Lazy<SettingPresenter> = lazy(PresenterFactory)  // get the presenter initializer by factory
    private val mPresenter: SettingPresenter by presenterLazy
    private lateinit var btn_back: ImageButton
    private lateinit var top_bar_tv: TextView
    private lateinit var setting_et_response: EditText
    private lateinit var setting_et_contact: EditText
    private lateinit var setting_btn_response: Button

    override fun start() {
    }

    // 按下任意键后结束活动
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Any key, back included, finishes the activity first; the super call still handles the
        // key and its result reports whether it was consumed.
        finish()
        return super.onKeyDown(keyCode, event)
    }
}
