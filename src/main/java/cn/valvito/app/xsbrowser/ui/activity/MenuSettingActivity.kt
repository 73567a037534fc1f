/*
 * Shows the menu-setting layout with the action bar hidden; its back button only finishes the
 * activity.
 */
package cn.valvito.app.xsbrowser.ui.activity

import android.widget.ImageButton

import cn.valvito.app.xsbrowser.R
import cn.valvito.app.xsbrowser.base.BaseActivity

class MenuSettingActivity : BaseActivity() {

    override fun layoutId(): Int = R.layout.layout_menu_setting
    override fun initData() {}

    override fun initView() {
        // The !! throws if no action bar is present.
        supportActionBar!!.hide()
        findViewById<ImageButton>(R.id.btnBackup).setOnClickListener { finish() }
    }

    override fun start() {}
}
