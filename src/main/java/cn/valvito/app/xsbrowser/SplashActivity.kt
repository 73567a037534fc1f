/*
 * Runs the splash screen that gates app start and then hands off to MainActivity. Control flows
 * from the use-agreement dialog (first run only), to runtime permissions on Android M and later,
 * to handlerNext. handlerNext records a user id and asks the presenter for channel config.
 * setChannelConfigData then either shows a Tencent splash ad or waits a short delay, and finally
 * jump or jumpWhenCanClick picks the target screen from the launch intent's startType and weburl
 * extras. canJump is shared by onPause, onResume and ad dismissal, so the ad hand-off never fires
 * while the activity is in the background.
 */
package cn.valvito.app.xsbrowser

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import cn.valvito.app.xsbrowser.bean.search.EngineBean
import cn.valvito.app.xsbrowser.mvp.model.beans.EngineBean as SearchEngineBean
import cn.valvito.app.xsbrowser.mvp.contract.SplashContract
import app.presenter.SplashPresenter
import cn.valvito.app.xsbrowser.ui.activity.MainActivity
import cn.valvito.app.xsbrowser.ui.dialog.UseAgreementDialog
import app.files.DeviceUtil as DeviceUtils
import app.files.Preference
import com.permission.kit.OnPermissionListener
import com.permission.kit.PermissionActivity
import com.permission.kit.PermissionKit
import com.permission.kit.onCustomGuide
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.util.AdError
import com.squareup.moshi.Moshi
import java.io.IOException
import kotlin.random.Random
import org.json.JSONObject

/**
 * Acts as the view for SplashPresenter: setChannelConfigData and setEngine are the
 * SplashContract.View callbacks, while showLoading and dismissLoading do nothing.
 */
class SplashActivity : PermissionActivity(), SplashContract.View {

    companion object {
        val TAG: String = SplashActivity.javaClass.simpleName
        /**
         * Requested together under one request code; a refusal of any of them leads into the
         * denial and guide flow in SplashPermissionListener.
         */
        val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION)
        val homeActivityClass: Class<*> = MainActivity::class.java
        val webBrowserActivityClass: Class<*> = MainActivity::class.java
    }

    /**
     * False while paused. Set true after the first onResume, or by a dismissal that arrives while
     * paused, so the next onResume performs the deferred jump.
     */
    private var canJump = false
    /**
     * Only ever switched on, by a KP_AD_SHOW value of "1" in the channel config.
     */
    private var kpAdShow = false

    private val handler: Handler = Handler(Looper.getMainLooper())

    private val mPresenter: SplashPresenter by lazy { SplashPresenter() }

    /**
     * Read and written through the Preference delegate under the given key. False means the
     * agreement dialog is shown on start.
     */
    private var agreeUseAgreement: Boolean by Preference("agree_use_agreement",false)

    private var channelConfig: String by Preference("channel_config","{}")

    /**
     * minSplashTimes is the delay before leaving when no ad is shown. maxSplashTimes caps the
     * total splash time when an ad fails to load.
     */
    private var minSplashTimes : Long = 200L
    private var maxSplashTimes : Long = 2000L
    /**
     * Taken when the activity object is built, not when the ad is fetched, so time spent in the
     * agreement dialog and permission prompts counts against maxSplashTimes.
     */
    private var fetchSplashTime : Long = System.currentTimeMillis()

    private val adsParent by lazy { findViewById<FrameLayout>(R.id.ads_container) }
    private val appLogo by lazy { findViewById<View>(R.id.appLogo) }

    /**
     * Runs in the constructor, so the presenter has its view before onCreate or start is called.
     */
    init {
        mPresenter.attachView(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        // Hides the navigation bar with sticky immersive mode, so a swipe shows it only briefly.
        window
            ?.decorView?.let {
            val oldUi: Int = it.systemUiVisibility
            var newUi = oldUi
            newUi = newUi or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            newUi = newUi or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            newUi = newUi or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            it.systemUiVisibility = newUi
        }

        // Posting defers the dialog until onCreate has returned. Only onAgree continues the flow,
        // through aboutHandlerNext.
        if(!agreeUseAgreement){
            handler.post {
                val agreementDialog = UseAgreementDialog(this)
                agreementDialog.setCallBack(AgreementDialogCallBack())
                agreementDialog.show()
            }
        }else {
            aboutHandlerNext()
        }

        // Called on every start, whether or not the agreement has been accepted yet.
        mPresenter.start()
    }

    private fun aboutHandlerNext(){
        // Runtime permission requests exist only from Android M. Older versions go straight to
        // handlerNext.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            handlerRequest()
        }else{
            handlerNext()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Consuming the back key keeps the user from leaving the splash screen.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        canJump = false
    }

    override fun onResume() {
        super.onResume()
        // True here only if the activity was resumed before, or an ad dismissal set it while
        // paused; in the latter case the deferred hand-off happens now.
        if (canJump) {
            jumpWhenCanClick()
        }
        canJump = true
    }

    override fun onDestroy() {
        // Drops pending delayed jumps and posted ad fetches so they cannot start activities after
        // this one is gone.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun fetchTencentSplash() {
        handler.post {
            // nextInt(100) returns 0 to 99, and 20 of those values are below 20, so the logo is
            // hidden on about one fetch in five.
            if (Random.nextInt(100) < 20) {
                appLogo.visibility = View.GONE;
            }
            // Clears any earlier ad view so only one ad occupies the container.
            adsParent.removeAllViews()
            SplashAD(this, "YOUR_SPLASH_POS_ID", TencentListener())
                .fetchAndShowIn(adsParent)
        }
    }

    inner class TencentListener: SplashADListener {
        override fun onADClicked() {
            Log.i(TAG, "Tencent.onADClicked")
        }

        override fun onADDismissed() {
            Log.d(TAG, "Tencent.onADDismissed")
            // Goes through jumpWhenCanClick, not jump, so that a dismissal while paused (for
            // example after an ad click opened another screen) is held until onResume.
            jumpWhenCanClick()
        }

        override fun onADExposure() {
            Log.d(TAG, "Tencent.onADExposure")
        }

        override fun onADLoaded(expireTimestamp: Long) {
            Log.d(TAG, "Tencent.onADLoaded expireTimestamp:$expireTimestamp" + "ms")
        }

        override fun onADPresent() {
            Log.d(TAG, "Tencent.onADPresent")
        }

        override fun onADTick(l: Long) {

        }

        override fun onNoAD(error: AdError) {
            Log.w(TAG,"LoadSplashADFail, eCode=" + error.errorCode + ", errorMsg=" + error.errorMsg)
            // Pads the splash up to maxSplashTimes since fetchSplashTime. For example, a failure
            // 500 ms after construction waits 2000 - 500 = 1500 ms, while a failure at 2500 ms
            // jumps at once with a delay of 0.
            var diffTime = System.currentTimeMillis() - fetchSplashTime;
            var loadSplashTimes = if (diffTime > maxSplashTimes) 0 else maxSplashTimes - diffTime
            handler.postDelayed({
                jump()
            }, loadSplashTimes)
        }

    }

    override fun setChannelConfigData(data: String) {
        // The raw string is stored before parsing, so even malformed config is kept.
        channelConfig = data
        try {
            var dataObj = JSONObject(data)

            // optString returns an empty string for missing keys, so an absent key counts as "not
            // 1".
            val KP_AD_SHOW = dataObj.optString("KP_AD_SHOW");
            val AUTO_NOVEL_MODEL = dataObj.optString("AUTO_NOVEL_MODEL");

            // Stored as true only when AUTO_NOVEL_MODEL is exactly "1"; any other value writes
            // false.
            this.autoToNovelModel = !AUTO_NOVEL_MODEL.isNullOrEmpty() && AUTO_NOVEL_MODEL == "1"

            if (!KP_AD_SHOW.isNullOrEmpty() && KP_AD_SHOW == "1") {
                this.kpAdShow = true
            }

            if (this.kpAdShow) {
                fetchTencentSplash()
            } else {
                handler.postDelayed({
                    jump()
                }, minSplashTimes)
            }
        } catch (ex: Exception) {
            // Unparseable config falls back to the no-ad path after minSplashTimes.
            ex.printStackTrace()
            handler.postDelayed({
                jump()
            }, minSplashTimes)
        }
    }

    override fun dismissLoading() {

    }

    override fun showLoading() {

    }

    private val moshi : Moshi = Moshi.Builder().build()

    private var autoToNovelModel: Boolean by Preference("auto_To_NovelModel",false)

    /**
     * Default JSON for the selected search engine, used until setEngine or other code writes the
     * key.
     */
    private var searchEngineString: String by Preference("set_search_api","{\"engineName\":\"神马搜索\",\"engineUrl\":\"https://m.sm.cn/s?ie=utf-8&q={{TERMS}}\",\"engineIcon\":\"https://m.sm.cn/favicon.ico\",\"suggestUrl\":\"https://sugs.m.sm.cn/web?t=w&uc_param_str=dnnwnt&scheme=https&fr=android&q={{TERMS}}&_={{TIME}}\",\"tv\":\" {{KEYWORD}} 免费 全集 无删减 \",\"movie\":\" {{KEYWORD}} 高清 完整版 \",\"book\":\"  {{KEYWORD}} 全本 最新章节 阅读\" }")

    @Throws(IOException::class)
    override fun setEngine(data: List<SearchEngineBean.Engine>) {
        // An empty list leaves the stored engine untouched. Otherwise the stored engine is
        // decoded, refreshed from any entry with the same engineName, and written back; if no
        // entry matches, the same values are written again.
        if(data.isNotEmpty()) {
            var storedEngine = moshi.adapter(EngineBean::class.java).fromJson(searchEngineString)
            for (engine in data) {
                if(storedEngine?.engineName == engine.engineName){
                    storedEngine!!.engineIcon = engine.engineIcon
                    storedEngine.engineUrl = engine.engineUrl
                    storedEngine.suggestUrl = engine.suggestUrl
                    storedEngine.book = engine.book
                    storedEngine.movie = engine.movie
                    storedEngine.tv = engine.tv
                }
            }
            searchEngineString = moshi.adapter(EngineBean::class.java).toJson(storedEngine)
        }
    }

    private fun handlerNext(){
        // Assigns app_user_id only once, while it is still empty. The IMEI is preferred. Without
        // an IMEI the device id is used, and app_imei_id is set to "-1" only when READ_PHONE_STATE
        // was granted.
        val sp = getSharedPreferences("XsBrowser",Context.MODE_PRIVATE)
        if (sp != null) {
            var appUserId = sp.getString("app_user_id", "")
            if (TextUtils.isEmpty(appUserId)) {
                val imei = DeviceUtils.getImei(this)
                if (TextUtils.isEmpty(imei)) {
                    val deviceId = DeviceUtils.getDeviceId(this)
                    val editor = sp.edit()
                    editor.putString("app_user_id", deviceId)
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        editor.putString("app_imei_id", "-1")
                    }
                    editor.apply()
                } else {
                    val editor = sp.edit()
                    editor.putString("app_imei_id", imei)
                    editor.putString("app_user_id", imei)
                    editor.apply()
                }
            }
        }

        // Reached after every permission outcome, granted or not, since each branch of the
        // permission flow ends here.
        val startType = intent?.getIntExtra("startType",-1)
        var weburl : String? = intent?.getStringExtra("weburl")
        // startType 5 with a URL skips the config request and opens the browser directly. Every other start
        // waits for the channel config.
        if(startType!=5 ||weburl.isNullOrEmpty()) {
            mPresenter.requestChannelConfigData()
        }else{
            handler.postDelayed({
                val mainIntent  =  Intent()
                mainIntent.putExtra("weburl",weburl)
                mainIntent.setClass(this, webBrowserActivityClass)
                startActivity(mainIntent )
                finish()
            }, minSplashTimes)
        }
    }

    private fun handlerRequest(){
        // 67000 marks the first request. A denial under this code opens the guide, which retries
        // with 67001.
        PermissionKit.request(this,67000, permissionListener, *permissions)
    }

    fun jump() {
        Log.i(TAG, "slash stop by jump!")
        val startType = intent?.getIntExtra("startType",-1)
        var weburl : String? = intent?.getStringExtra("weburl")
        // Only startType 2 with a non-empty weburl opens the browser with that URL; every other
        // start, including startType 5, goes to the home screen.
        if(startType!=2 ||weburl.isNullOrEmpty()) {
            startActivity(Intent(this, homeActivityClass))
        }else{
            val mainIntent  =  Intent()
            mainIntent.putExtra("weburl",weburl)
            mainIntent.setClass(this, webBrowserActivityClass)
            startActivity(mainIntent)
        }
        finish()
    }
    private fun jumpWhenCanClick() {
        Log.i(TAG, "slash stop by jumpWhenCanClick!")
        // When false, the activity is paused or has not yet resumed, so the jump is postponed by
        // setting canJump for onResume to act on.
        if (canJump) {
            var startType = intent?.getIntExtra("startType",-1)
            var weburl : String? = intent?.getStringExtra("weburl")
            // A VIEW deep link takes priority over the extras, and its "m" query parameter is
            // forwarded as weburl, which may be null if absent.
            if(intent!=null && intent.action == Intent.ACTION_VIEW && intent.data!=null){
                var url = intent.data!!.getQueryParameter("m")
                var mainIntent  =  Intent()
                mainIntent.putExtra("weburl",url)
                mainIntent.setClass(this, webBrowserActivityClass)
                startActivity(mainIntent)
                finish()
                return
            }
            if(startType!=2 ||weburl.isNullOrEmpty()) {
                startActivity(Intent(this, homeActivityClass))
            }else{
                var mainIntent  =  Intent()
                mainIntent.putExtra("weburl",weburl)
                mainIntent.setClass(this, webBrowserActivityClass)
                startActivity(mainIntent)
            }
            this.finish()
        } else {
            canJump = true
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 10086 is the return from the app settings screen opened by goSetting. The flow continues
        // whether or not the permissions were granted there.
        if(requestCode == 10086){
            //权限申请结果（授权状态）
            val granted =  PermissionKit.isGranted(this,*permissions)
            if(!granted){
                Log.w(TAG, "3.current request code:[" + requestCode + "],can not set base permissions!")
            }
            handlerNext()
        }
    }

    /**
     * 权限申请
     */
    private val permissionListener = SplashPermissionListener()

    private inner class SplashPermissionListener : OnPermissionListener {
        // 权限被拒绝
        override fun onDenied(requestCode: Int, vararg permissions: String) {
            // Only the first denial gets the guide. A denial of the retry under 67001 falls to the
            // else branch and proceeds without the permissions.
            if (requestCode == 67000) {
                // The guide gets requestCode + 1, which is 67001, so a retry from againRequest
                // reports under the second code.
                PermissionKit.guide(this@SplashActivity, false, requestCode,
                    PermissionCustomGuide(permissions,requestCode+1) ,
                    *permissions)
            } else {
                Log.w(TAG, "4.current request code:[" + requestCode + "],can not set base permissions!")
                handlerNext()
            }
        }

        // 权限已授予
        override fun onGranted(requestCode: Int, vararg permissions: String) {
            handlerNext()
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private inner class PermissionCustomGuide(val mPermissions: Array<out String?>, val requestCode:Int
    ) :
        onCustomGuide {
        override fun goSetting() {
            //引导用户前往应用设置页开启权限
            val builder = AlertDialog.Builder(this@SplashActivity)
            builder.setTitle(resources.getString(R.string.permission_apply))
            builder.setMessage(resources.getString(R.string.permission_dialog_content))
            builder.setPositiveButton(resources.getString(R.string.go_setting)) { dialog, _ ->
                dialog.dismiss()
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                intent.data = getUri(this@SplashActivity)
                // The result arrives in onActivityResult under 10086, which resumes the flow
                // through handlerNext.
                startActivityForResult(intent,10086)
            }
            builder.setNegativeButton(resources.getString(R.string.negative_button)) { dialog, _ ->
                dialog.dismiss()
                Log.w(TAG, "2.current request code:[" + requestCode + "],can not set base permissions!")
                handlerNext()
            }
            builder.create().show()
        }

        override fun againRequest() {
            //说明权限用途并允许用户重新申请
            val builder = AlertDialog.Builder(this@SplashActivity)
            builder.setTitle(resources.getString(R.string.permission_apply))
            builder.setMessage(resources.getString(R.string.permission_again_content))
            builder.setPositiveButton(resources.getString(R.string.permission_try)
            ) { dialog, _ ->
                dialog.dismiss()
                // Reuses the same listener, so the outcome of this retry goes back through
                // onDenied or onGranted.
                PermissionKit.request(this@SplashActivity,requestCode, permissionListener,*mPermissions)
            }
            builder.setNegativeButton(resources.getString(R.string.negative_button)) { dialog, _ ->
                dialog.dismiss()
                Log.w(TAG, "1.current request code:[" + requestCode + "],can not set base permissions!")
                handlerNext()
            }
            builder.create().show()
        }

        @TargetApi(Build.VERSION_CODES.M)
        fun getUri(activity: Activity): Uri {
            // A package URI, so the settings screen opens on this app's details page.
            return Uri.parse("package:" + activity.packageName)
        }

    }

    inner class AgreementDialogCallBack : UseAgreementDialog.DialogCallBack {
        override fun onAgree() {
            // Recording agreement means later starts skip the dialog and go straight to
            // aboutHandlerNext.
            agreeUseAgreement = true
            aboutHandlerNext()
        }

        override fun onDisagree() {
            agreeUseAgreement = false
            // Declining closes the splash without starting any other screen, and the dialog
            // returns on the next start.
            finish()
        }
    }
}
