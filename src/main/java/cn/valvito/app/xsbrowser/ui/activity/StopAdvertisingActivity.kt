/*
 * Lets the user turn two ad-blocking options on or off, see how many ads have been blocked and
 * reset that count. All three values live in one private preferences file named AppWebView:
 * is_open_adblock and is_show_adblock, both defaulting to true, and the integer adblock_num,
 * defaulting to 0. onCreate wires the views first, then loads the stored values into them. Switch
 * changes are written back through saveSwitchState, and the clear link opens a confirm dialog
 * whose confirm button zeroes the count.
 */
package cn.valvito.app.xsbrowser.ui.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import cn.valvito.app.xsbrowser.BrowserApplication
import cn.valvito.app.xsbrowser.R
import cn.valvito.app.xsbrowser.ui.base.BaseActivity
import cn.valvito.app.xsbrowser.ui.dialog.AdBlockDialog

/**
 * 广告拦截设置的Activity
 */
class StopAdvertisingActivity : BaseActivity(), View.OnClickListener,
    CompoundButton.OnCheckedChangeListener {
    var backImageView:ImageView? = null
    var adOpenSwitch:Switch? = null
    var adToastSwitch:Switch? = null
    var blockCountView:TextView? = null
    var clearDataView:TextView? = null
    private val adBlockPrefs = BrowserApplication.instance().getSharedPreferences("AppWebView", Activity.MODE_PRIVATE)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stop_advertising)
        initView()
        // The label places the stored count between a fixed prefix and suffix, so a count of 12
        // shows 12 in the middle.
        blockCountView?.setText("已经拦截"+adBlockPrefs.getInt("adblock_num",0)+"条广告")
        // The switch listeners are already attached, so setting isChecked here fires
        // onCheckedChanged whenever the stored value differs from the layout's initial state. That
        // call only writes the same value back.
        adOpenSwitch?.isChecked = adBlockPrefs.getBoolean("is_open_adblock",true)
        adToastSwitch?.isChecked = adBlockPrefs.getBoolean("is_show_adblock",true)
    }

    private fun initView(){
        backImageView = findViewById<View>(R.id.backImageView) as ImageView
        backImageView!!.setOnClickListener(this)
        adOpenSwitch = findViewById<View>(R.id.adOpenSwitch) as Switch
        adOpenSwitch!!.setOnCheckedChangeListener (this);
        adToastSwitch = findViewById<View>(R.id.adToastSwitch) as Switch
        adToastSwitch!!.setOnCheckedChangeListener (this);
        blockCountView = findViewById<View>(R.id.blockCountView) as TextView
        clearDataView = findViewById<View>(R.id.clearDataView) as TextView
        clearDataView!!.setOnClickListener(this)
    }

    /**
     * 广告确认信息框
     */
    private fun showConfirmDialog(title: String,type: Int) {
        val content =layoutInflater.inflate(R.layout.layout_dialog_text_view, null)
        val confirmDialog = AdBlockDialog(this,title,content, R.style.Alertdialog,type)
        // show() comes first so that the dialog's views exist before its confirm button is looked
        // up.
        confirmDialog.show()
        // Only confirming resets adblock_num to 0, refreshes the label and closes the dialog;
        // cancel and back just close it.
        confirmDialog.findViewById<View>(R.id.dialog_confirm).setOnClickListener {
            if (adBlockPrefs != null) {
                val edit = adBlockPrefs!!.edit()
                //重置拦截的广告条数
                edit.putInt("adblock_num",0)
                // apply() updates the in-memory values at once and writes to disk later, so the
                // read just below already sees 0.
                edit.apply()
            }
            blockCountView?.setText("已经拦截"+adBlockPrefs.getInt("adblock_num",0)+"条广告")
            confirmDialog.dismiss()
        }
    }


    /**
     * 绑定开关事件
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Switch ids map to the numeric codes that saveSwitchState expects: 1 for adOpenSwitch and
        // 2 for adToastSwitch. Any other id is ignored.
        when (buttonView.id) {
            R.id.adOpenSwitch -> {
                saveSwitchState(isChecked,1)
            }
            R.id.adToastSwitch -> {
                saveSwitchState(isChecked,2)
            }
        }
    }

    /**
     * 储存开关状态数据
     */
    fun saveSwitchState(isChecked:Boolean,switchId:Int){
        // Each branch writes isChecked to the key for its code. For example, turning adToastSwitch
        // off calls this with false and 2 and stores is_show_adblock as false. Any other code
        // writes nothing.
        if(isChecked){
            if(switchId == 1) {
                if (adBlockPrefs != null) {
                    val edit = adBlockPrefs!!.edit()
                    edit.putBoolean("is_open_adblock", true)
                    edit.apply()
                }
            }
            if(switchId == 2){
                if(adBlockPrefs != null){
                    val edit = adBlockPrefs.edit()
                    edit.putBoolean("is_show_adblock",true)
                    edit.apply()
                }
            }
        }else{
            if(switchId == 1) {
                if (adBlockPrefs != null) {
                    val edit = adBlockPrefs!!.edit()
                    edit.putBoolean("is_open_adblock", false)
                    edit.apply()
                }
            }
            if(switchId == 2){
                if(adBlockPrefs != null){
                    val edit = adBlockPrefs.edit()
                    edit.putBoolean("is_show_adblock",false)
                    edit.apply()
                }
            }
        }
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.backImageView ->{
                //退出当前activity
                onBackPressed()
            }
            R.id.clearDataView ->{
                //清空拦截的数据
                // Type 0: the dialog itself clears nothing; confirming resets the count here.
                showConfirmDialog("是否清空广告拦截数据？",0)

            }
        }
    }
}
