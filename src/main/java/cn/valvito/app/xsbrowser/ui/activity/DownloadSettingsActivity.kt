/*
 * Settings screen for two download options held through the Preference delegate: a wifi-only flag
 * and a count of simultaneous tasks from one to five. onCreate finds the views, fills the switch
 * and the label from the stored values, and writes switch changes straight back. Tapping the count
 * row builds a DownloadSettingSelectDialog whose five options are routed into this activity's own
 * onClick, which dismisses the dialog, stores the chosen count and updates the label. The dialog
 * reference is shared by the opening method, onClick and onDestroy.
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
import cn.valvito.app.xsbrowser.ui.dialog.DownloadSettingSelectDialog
import app.files.Preference

/**
 * description:下载设置
 */
class DownloadSettingsActivity : BaseActivity(),View.OnClickListener{

    /**
     * Back control; the layout_back view is cast to ImageView, so the layout must declare it as
     * one.
     */
    private var backImage: ImageView? = null

    /**
     * Row that opens the count dialog when tapped.
     */
    private var downloadNumberView: LinearLayout? = null

    private var downloadNumberShow: TextView? = null

    private var downloadSwitch: Switch? = null

    /**
     * Dialog currently offered for choosing the count; null until the row is first tapped, and
     * null again after onDestroy.
     */
    private var downloadSettingSelectDialog: DownloadSettingSelectDialog? = null
    /**
     * 是否wify下进行下载
     */
    private var downLoadIsWifi by Preference("download_iswifi", false)

    /**
     * 同时下载的任务数目
     */
    private var downLoadTask by Preference("download_task", 1)

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_download)
        // Views are only found here, so the lines below must follow it; otherwise the switch stays
        // null and the !! below throws.
        initView()
        downloadSwitch?.isChecked = downLoadIsWifi
        // Shows the raw stored number, for example 3 as "3", while a later pick in the dialog sets
        // a string resource instead.
        downloadNumberShow?.text = downLoadTask.toString()
        // Each toggle is saved at once; there is no separate save step.
        downloadSwitch!!.setOnCheckedChangeListener { _, isChecked ->
            downLoadIsWifi = isChecked
        }

    }

    /**
     * Closes the dialog and drops its reference before the activity is torn down.
     */
    override fun onDestroy(){
        downloadSettingSelectDialog?.dismiss()
        downloadSettingSelectDialog = null
        super.onDestroy()
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.layout_download_number->{//选择下载数量
                showDownloadSettingDialog()
            }
            R.id.layout_back->{
                onBackPressed()
            }

            // The option ids are only registered on the dialog in showDownloadSettingDialog, so
            // these branches run only after the dialog has been created.
            R.id.tv_dialog_checkbox_one->{
                downloadSettingSelectDialog!!.dismiss()
                setDownLoadNum(1)
                downloadNumberShow!!.setText(R.string.dwonload_one)
            }
            R.id.tv_dialog_checkbox_two->{
                downloadSettingSelectDialog!!.dismiss()
                setDownLoadNum(2)
                downloadNumberShow!!.setText(R.string.dwonload_two)
            }
            R.id.tv_dialog_checkbox_three->{
                downloadSettingSelectDialog!!.dismiss()
                setDownLoadNum(3)
                downloadNumberShow!!.setText(R.string.dwonload_three)
            }
            R.id.tv_dialog_checkbox_four-> {
                downloadSettingSelectDialog!!.dismiss()
                setDownLoadNum(4)
                downloadNumberShow!!.setText(R.string.dwonload_four)
            }
            R.id.tv_dialog_checkbox_five-> {
                downloadSettingSelectDialog!!.dismiss()
                setDownLoadNum(5)
                downloadNumberShow!!.setText(R.string.dwonload_five)
            }

        }
    }

    private fun initView(){
        backImage = findViewById<View>(R.id.layout_back) as ImageView
        backImage!!.setOnClickListener(this)
        downloadSwitch = findViewById<View>(R.id.download_switch) as Switch
        downloadNumberShow = findViewById<View>(R.id.tv_download_num_show) as TextView
        downloadNumberView = findViewById<View>(R.id.layout_download_number) as LinearLayout
        downloadNumberView!!.setOnClickListener(this)
    }

    /**
     * 显示选择同时下载任务数目的弹框
     */
    private fun showDownloadSettingDialog(){
        // A new dialog is built on every tap and replaces the stored reference.
        downloadSettingSelectDialog = DownloadSettingSelectDialog(this)
        if(downloadSettingSelectDialog != null){
            // The dialog is shown before its option views are looked up and wired to this
            // activity.
            downloadSettingSelectDialog!!.show()
            if(downloadSettingSelectDialog !=null) {
                downloadSettingSelectDialog!!.findViewById<View>(R.id.tv_dialog_checkbox_one).setOnClickListener(this)
                downloadSettingSelectDialog!!.findViewById<View>(R.id.tv_dialog_checkbox_two).setOnClickListener(this)
                downloadSettingSelectDialog!!.findViewById<View>(R.id.tv_dialog_checkbox_three).setOnClickListener(this)
                downloadSettingSelectDialog!!.findViewById<View>(R.id.tv_dialog_checkbox_four).setOnClickListener(this)
                downloadSettingSelectDialog!!.findViewById<View>(R.id.tv_dialog_checkbox_five).setOnClickListener(this)
                // 其余数目均标记为一个
                when (downLoadTask) {
                    // Stored counts 2 to 5 mark their own option; for example, a stored 4 makes
                    // the fourth mark visible.
                    2 -> {
                        val selectedMarkTwo = downloadSettingSelectDialog!!.findViewById<View>(R.id.download_setting_select_two_img)
                        selectedMarkTwo.visibility = View.VISIBLE
                    }
                    3 -> {
                        val selectedMarkThree = downloadSettingSelectDialog!!.findViewById<View>(R.id.download_setting_select_three_img)
                        selectedMarkThree.visibility = View.VISIBLE
                    }
                    4 -> {
                        val selectedMarkFour = downloadSettingSelectDialog!!.findViewById<View>(R.id.download_setting_select_four_img)
                        selectedMarkFour.visibility = View.VISIBLE
                    }
                    5 -> {
                        val selectedMarkFive = downloadSettingSelectDialog!!.findViewById<View>(R.id.download_setting_select_five_img)
                        selectedMarkFive.visibility = View.VISIBLE
                    }
                    else -> {
                        val selectedMarkOne = downloadSettingSelectDialog!!.findViewById<View>(R.id.download_setting_select_one_img)
                        selectedMarkOne.visibility = View.VISIBLE
                    }
                }
            }
        }

    }

    /**
     * Writing through the delegate means the next dialog that opens reads this value to choose
     * which mark to show.
     */
    private fun setDownLoadNum(number: Int){
        downLoadTask = number
    }
}
