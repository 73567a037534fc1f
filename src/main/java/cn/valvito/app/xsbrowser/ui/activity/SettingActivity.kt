/*
 * Runs the browser's settings screen. It shows persisted flags, the user-agent choice and the text
 * zoom, and writes every change straight back through Preference-delegated properties. Control
 * enters through initView, which must call bindViews before bindViewListener because the listeners
 * and restore steps use the lateinit views and the zoom dialog created there. start asks the
 * attached presenter for search engines, and each user-agent tap asks it for "ua" settings;
 * results return through setEngine and setSettings. setSettings reads uaFlag when it runs, so the
 * stored ua code follows the most recent choice.
 */
package cn.valvito.app.xsbrowser.ui.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.valvito.app.xsbrowser.R
import cn.valvito.app.xsbrowser.base.BaseActivity
import cn.valvito.app.xsbrowser.mvp.contract.SettingContract
import cn.valvito.app.xsbrowser.mvp.model.beans.EngineBean
import cn.valvito.app.xsbrowser.mvp.model.beans.SettingBean

import app.presenter.SettingPresenter
import app.ui.adapter.EngineItemViewAdapter
import app.files.AppUtils
import cn.valvito.app.xsbrowser.utils.CacheUtils
import app.files.Preference
import cn.valvito.app.xsbrowser.common.ToastUtils

import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Acts as the SettingContract.View for SettingPresenter. The loading and initData hooks do nothing
 * here.
 */
class SettingActivity : BaseActivity(), SettingContract.View {
    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    override fun initData() {
    }

    /**
     * The first access happens in the init block, so the presenter is in effect created with the
     * activity.
     */
    private val presenterLazy by lazy { SettingPresenter() }
    /**
     * Each delegated var below reads and writes through one of these Preference objects, using the
     * given key and default. A plain assignment such as openFlag=1 therefore goes to the
     * preference.
     */
    private val openFlagPref = Preference("set_open", 0)
    private val wifiFlagPref = Preference("is_wifi", 0)
    private val adGuardFlagPref = Preference("set_adGuard", 0)
    /**
     * Only "pc", "wap" and "iphone" are handled by the tick images and click handlers, and "wap"
     * is the default.
     */
    private val uaFlagPref = Preference("set_ua", "wap")
    /**
     * Filled by setSettings with the code of a setting whose type equals uaFlag. Until then it
     * keeps its stored value or the empty default.
     */
    private val uaPref = Preference("ua", "")
    /**
     * Saved zoom, with a default of 100. The seek bar maps progress p to a zoom of p + 70.
     */
    private val textZoomPref = Preference("textZoom", 100)
    private var openFlag: Int by openFlagPref
    private var wifiFlag: Int by wifiFlagPref
    private var adGuardFlag: Int by adGuardFlagPref
    private var uaFlag: String by uaFlagPref
    private var ua: String by uaPref
    private var mTextZoom: Int by textZoomPref
    private val presenter: SettingPresenter get() = presenterLazy
    private lateinit var backButton: ImageButton
    private lateinit var cleanButton: LinearLayout
    private lateinit var responseButton: LinearLayout
    private lateinit var fontButton: View
    private lateinit var openSwitch: Switch
    private lateinit var wifiSwitch: Switch
    private lateinit var adGuardSwitch: Switch
    private lateinit var pcImage: ImageView
    private lateinit var mobiImage: ImageView
    private lateinit var iphoneImage: ImageView
    private lateinit var tipTv: TextView
    private lateinit var seekTv: TextView
    private lateinit var uaPcView: View
    private lateinit var uaMobiView: View
    private lateinit var uaIphoneView: View
    private lateinit var versionTv: TextView
    private lateinit var privacyTv: TextView
    private lateinit var userTv: TextView
    /**
     * Stays null until setEngine delivers the engine list.
     */
    private var engineAdapter: EngineItemViewAdapter? = null
    private lateinit var textZoomDialog: BottomSheetDialog
    private lateinit var textZoomSeekBar: SeekBar
    private lateinit var textZoomWebView: WebView
    private lateinit var bottomDialog: View


    /**
     * Runs at construction, before onCreate, so callbacks can come back to this view.
     */
    init {
        presenter.attachView(this)
    }

    /**
     * Builds the font-size bottom sheet. bindViewListener reads seekTv and textZoomSeekBar, so
     * this must run first, which bindViews ensures.
     */
    private fun initTextZoomDialog() {
        bottomDialog = LayoutInflater.from(this).inflate(R.layout.setting_textzoom, null)
        textZoomSeekBar = bottomDialog.findViewById(R.id.setting_textzoom)
        textZoomWebView = bottomDialog.findViewById(R.id.setting_webview)
        textZoomWebView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        seekTv = bottomDialog.findViewById(R.id.setting_seek_tv)
        // The first preview size is 0.25 of the saved zoom, as the seek bar sets it, so the
        // default of 100 gives 25.
        seekTv.textSize = mTextZoom * 0.25f
        textZoomDialog = BottomSheetDialog(this)
        textZoomDialog.setContentView(bottomDialog)
        // Gives the sheet's container view a different background. Both non-null assertions throw
        // if the window or that view is absent.
        textZoomDialog.window!!.findViewById<View>(R.id.design_bottom_sheet)!!.setBackgroundResource(R.color.translation)
    }

    /**
     * Setting statusBarColor needs API 21, hence the annotation.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun bindViews() {
        window.statusBarColor = ContextCompat.getColor(this, R.color.themeBlue)
        initTextZoomDialog()
        backButton = findViewById(R.id.btnBackup)
        cleanButton = findViewById(R.id.setting_btn_clean)
        fontButton= findViewById(R.id.setting_btn_font)
        openSwitch = findViewById(R.id.setting_btn_open)
        wifiSwitch = findViewById(R.id.setting_btn_wifi)
        adGuardSwitch = findViewById(R.id.setting_btn_adGuard)
        responseButton = findViewById(R.id.setting_btn_response)
        uaMobiView = findViewById(R.id.setting_ua_mobi)
        uaPcView = findViewById(R.id.setting_ua_pc)
        uaIphoneView = findViewById(R.id.setting_ua_iphone)
        pcImage = findViewById(R.id.setting_pc_img)
        mobiImage = findViewById(R.id.setting_mobi_img)
        iphoneImage = findViewById(R.id.setting_iphone_img)

        versionTv=findViewById(R.id.setting_ver_tv)
        userTv=findViewById(R.id.user_tv)
        privacyTv=findViewById(R.id.privacy_tv)
        versionTv.text="软件版本 v"+AppUtils.getVersionName(this)
        // Exactly one tick is shown for a known uaFlag. Any other value matches none of the three
        // blocks and leaves the images as the layout set them.
        if (uaFlag == "pc")  {
            pcImage.visibility = View.VISIBLE
            mobiImage.visibility=View.INVISIBLE
            iphoneImage.visibility=View.INVISIBLE
        }
        if (uaFlag == "wap") {
            mobiImage.visibility = View.VISIBLE
            pcImage.visibility=View.INVISIBLE
            iphoneImage.visibility=View.INVISIBLE
        }
        if (uaFlag == "iphone") {
            iphoneImage.visibility = View.VISIBLE
            mobiImage.visibility=View.INVISIBLE
            pcImage.visibility=View.INVISIBLE
        }
    }

    /**
     * The API 26 annotation also covers the API 21 requirement of bindViews.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    override fun initView() {
        // Throws if the theme gives the activity no action bar.
        supportActionBar!!.hide()
        bindViews()
        bindViewListener()

    }

    override fun start() {
        // The engine list comes back asynchronously through setEngine.
        presenter.requestEngine()
    }

    override fun layoutId(): Int {
        return R.layout.setting
    }
    /**
     * Any key, not only back, finishes the activity before the default handling runs.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        finish()
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The runtime list must be an ArrayList or the cast throws. The safe calls skip the
     * RecyclerView setup if engine_lv is not found.
     */
    override fun setEngine(data: List<EngineBean.Engine>) {
        engineAdapter = EngineItemViewAdapter(context = this, data = data as ArrayList<EngineBean.Engine>)
        val mRecyclerView = findViewById<RecyclerView>(R.id.engine_lv)
        mRecyclerView?.layoutManager=LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        mRecyclerView?.itemAnimator=DefaultItemAnimator()
        mRecyclerView?.adapter=engineAdapter

    }

    /**
     * Scans every item, and the last one whose type equals the current uaFlag wins. For example,
     * with uaFlag "pc" and items typed wap then pc, ua takes the pc item's code. If nothing
     * matches, ua is left unchanged.
     */
    override fun setSettings(data: List<SettingBean.Setting>) {
        for (item in data) {
            if (item.type == uaFlag) {
               ua=item.code
            }
        }
    }

    /**
     * errorCode is ignored, and only the message is shown.
     */
    override fun showError(msg: String, errorCode: Int) {
        ToastUtils.showToast(mContext = this, mess = msg)
    }

    /**
     * Wires listeners and restores the saved switch and zoom states. It needs every view assigned
     * by bindViews.
     */
    private fun bindViewListener(){
        userTv.setOnClickListener{
            val intent = Intent()
            intent.setClass(this,LocalWebviewActivity::class.java)
            // Both links open bundled asset pages in LocalWebviewActivity through the "path"
            // extra.
            intent.putExtra("path","file:///android_asset/user.html")
            startActivity(intent)
        }
        privacyTv.setOnClickListener{
            val intent = Intent()
            intent.setClass(this,LocalWebviewActivity::class.java)
            intent.putExtra("path","file:///android_asset/privacy.html")
            startActivity(intent)
        }
        backButton.setOnClickListener{
            onBackPressed()
        }

        seekTv.text = "白日依山尽\n黄河入海流\n欲穷千里目\n更上一层楼"
        // The seek bar covers text zoom values starting at 70
        textZoomSeekBar.progress = mTextZoom - 70
        // Every change is saved immediately. For example, progress 30 gives zoom 100, a label size
        // of 25 and preview zoom 100. The preview WebView's textZoom is only set here, on change.
        textZoomSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                mTextZoom = progress + 70
                seekTv.textSize = mTextZoom * 0.25.toFloat()
                textZoomWebView.settings.textZoom=mTextZoom
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        // Clears the cache after a confirmation. A failing deleteDatabase is only printed and does
        // not stop the cache clear. The toast appears only when CacheUtils.clearAllCache returns
        // true.
        cleanButton.setOnClickListener {
            AlertDialog.Builder(this)
                    .setMessage("是否要清空缓存")
                    .setPositiveButton("确认清空", object :DialogInterface.OnClickListener{
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            try {
                                deleteDatabase("webview.db")
                                deleteDatabase("webviewCache.db")
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            if (CacheUtils.clearAllCache(this@SettingActivity)) {
                                Toast.makeText(this@SettingActivity, "缓存已清除", Toast.LENGTH_SHORT).show()
                            }
                        }
                    })
                    .setNeutralButton("取消", null).create().show()
        }
        // Opens SettingResponseActivity, and this screen stays on the back stack.
        responseButton.setOnClickListener {
            val intent = Intent()
            intent.setClass(this,SettingResponseActivity::class.java)
            this.startActivity(intent)
        }
        fontButton.setOnClickListener {
            textZoomDialog.show()
        }
        // The same pattern is used for all three switches: a click stores 1 or 0, and the check
        // below restores the saved state. A stored value other than 0 or 1 leaves the switch as
        // laid out.
        openSwitch.setOnClickListener {
            if (openSwitch.isChecked) {
                openFlag=1
            }
            if (!openSwitch.isChecked) {
                openFlag=0
            }
        }
        if (openFlag==1) {
            openSwitch.isChecked=true
        }
        if (openFlag==0) {
            openSwitch.isChecked=false
        }

        // Keeps the "is_wifi" flag in step with the switch.
        wifiSwitch.setOnClickListener {
            if (wifiSwitch.isChecked) {
                wifiFlag=1
            }
            if (!wifiSwitch.isChecked) {
                wifiFlag=0
            }
        }
        if (wifiFlag==1) {
            wifiSwitch.isChecked=true
        }
        if (wifiFlag==0) {
            wifiSwitch.isChecked=false
        }

        // Keeps the "set_adGuard" flag in step with the switch.
        adGuardSwitch.setOnClickListener {
            if (adGuardSwitch.isChecked) {
                adGuardFlag=1
            }
            if (!adGuardSwitch.isChecked) {
                adGuardFlag=0
            }
        }
        if (adGuardFlag==1) {
            adGuardSwitch.isChecked=true
        }
        if (adGuardFlag==0) {
            adGuardSwitch.isChecked=false
        }

        // The flag is saved before the request, so the later setSettings callback matches against
        // "pc". The tick moves at once, whatever the response.
        uaPcView.setOnClickListener {
            if (uaFlag!="pc")  {
                uaFlag="pc"
            }
            presenter.requestSettings("ua", "")
            pcImage.visibility=View.VISIBLE
            mobiImage.visibility=View.INVISIBLE
            iphoneImage.visibility=View.INVISIBLE
        }
        // Same as the PC choice, but for "wap".
        uaMobiView.setOnClickListener {
            if (uaFlag!="wap") {
                uaFlag="wap"
            }
            presenter.requestSettings("ua", "")
            pcImage.visibility=View.INVISIBLE
            mobiImage.visibility=View.VISIBLE
            iphoneImage.visibility=View.INVISIBLE
        }
        // Same as the PC choice, but for "iphone".
        uaIphoneView.setOnClickListener {
            if (uaFlag!="iphone") {
                uaFlag="iphone"
            }
            presenter.requestSettings("ua", "")
            pcImage.visibility=View.INVISIBLE
            mobiImage.visibility=View.INVISIBLE
            iphoneImage.visibility=View.VISIBLE
        }
    }





}
