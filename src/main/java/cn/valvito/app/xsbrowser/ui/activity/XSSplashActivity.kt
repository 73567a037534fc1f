/*
 * Runs the launch screen: on first launch it shows a privacy dialog whose two links open local
 * HTML pages, and only after the user agrees does it ask the presenter for channel config.
 * setChannelConfigData reads the KP_AD_SHOW flag, then fetchSplash asks for runtime permissions
 * where needed and either loads a splash ad or waits minSplashTimes before opening MainActivity.
 * The ad listener callbacks and the onPause/onResume pair share the canJumpImmediately flag, so
 * the move to MainActivity happens only while this screen is in the foreground. All delayed work
 * goes through one main-looper handler, which onDestroy clears.
 */
package cn.valvito.app.xsbrowser.ui.activity

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import cn.valvito.app.xsbrowser.R
import app.ads.AdPermissionManager
import cn.valvito.app.xsbrowser.base.BaseActivity
import app.config2.AdSlotIds
import cn.valvito.app.xsbrowser.mvp.contract.SplashContract
import app.presenter.SplashPresenter
import app.files.AppUtils
import app.files.Preference

import com.alibaba.fastjson.JSON
import com.baidu.mobads.SplashAd
import com.baidu.mobads.SplashLpCloseListener
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.util.AdError

import kotlin.math.roundToInt

import pub.devrel.easypermissions.EasyPermissions

class XSSplashActivity : BaseActivity(), SplashContract.View {

    companion object {
        const val TAG = "XSSplashActivity"
    }

    // 是否可以跳转
    private var canJumpImmediately: Boolean = false
    /**
     * Set only from KP_AD_SHOW in the channel config and never reset here; it decides between
     * showing a splash ad and a plain timed jump.
     */
    private var kpAdShow: Boolean = false

    // 落地页关闭后是否跳转主页
    private var mExitAfterLp: Boolean = true

    // 是否显示应用启动 Logo
    private var needAppLogo = true
    // 表示应用启动画面时间的最小时长
    private var minSplashTimes = 2000
    // 开始拉取开屏的时间
    private var fetchSplashTime  = System.currentTimeMillis()

    /**
     * Every timed jump and ad fetch is posted here so it runs on the main thread; clearing it in
     * onDestroy keeps a pending jump from opening MainActivity after this screen is gone.
     */
    private val handler = Handler(Looper.getMainLooper())

    private val mSplashHolder by lazy { findViewById<View>(R.id.splash_holder) }
    private val adsParent by lazy { findViewById<View>(R.id.ads_container) as FrameLayout }
    private val mSkipView by lazy { findViewById<TextView>(R.id.skip_view) }

    private val mPresenter by lazy { SplashPresenter() }

    private var channelConfig: String by Preference("CHANNEL_CONFIG", "{}")
    /**
     * Stays true until the user taps agree, so cancelling the dialog means it is shown again on
     * the next start.
     */
    private var firstLaunch: Boolean by Preference("first_launch", true)

    /**
     * Attaches in the constructor, before onCreate, so the presenter already has its view when
     * initData asks it for config.
     */
    init {
        mPresenter.attachView(this)
    }


    /**
     * Unconditional jump, used by the timed paths where no ad is on screen to be interrupted.
     */
    private fun jump() {
        Log.d(TAG, "slash stop by jump!")
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    /**
     * Two-step gate: the first call only arms the flag and a second call jumps. When the activity
     * is in front, onResume has already armed it, so an ad dismissal jumps at once. If an ad click
     * paused the screen, onPause disarmed it, so the dismissal only re-arms it and the jump waits
     * for onResume.
     */
    private fun jumpWhenCanClick() {
        Log.d(TAG, "slash stop by jumpWhenCanClick!")
        if (canJumpImmediately) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        } else {
            canJumpImmediately = true
        }
    }

    override fun initView() {
        if (!needAppLogo) {
            findViewById<View>(R.id.appLogo).visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops pending posts so a delayed jump() cannot start MainActivity after destruction.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes these keys, so back cannot leave the splash screen mid-ad.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }


    override fun onPause() {
        super.onPause()
        // Disarms the gate so an ad dismissal that arrives while an ad landing page covers this
        // screen does not jump from the background.
        canJumpImmediately = false
    }


    override fun onResume() {
        super.onResume()
        // A dismissal that arrived while paused left the flag true, so coming back completes the
        // jump here; otherwise the flag is only armed for the next call.
        if (canJumpImmediately) {
            jumpWhenCanClick()
        }
        canJumpImmediately = true
    }

    override fun setChannelConfigData(data: String) {
        channelConfig = data
        // A missing key gives null, which becomes "" and leaves kpAdShow unchanged; for example
        // {"KP_AD_SHOW":"1"} turns it on, while "0" or no key leaves it as it was.
        val kpAdShowValue: CharSequence = JSON.parseObject(channelConfig).getString("KP_AD_SHOW") ?: ""
        if (kpAdShowValue.isNotEmpty() && kpAdShowValue == "1") {
            kpAdShow = true
        }
        fetchSplash()
    }

    private fun checkPermission() {
        val perms = arrayOf(
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
        EasyPermissions.requestPermissions(this, "XS浏览器需要以下权限，请依次允许！", 0, *perms)
    }

    /**
     * 拉取百度开屏广告
     */
    @Deprecated("Deprecated")
    private fun fetchBaiduSplash() {
        // Picks one slot id at random; shuffled().first() throws if adSlotIds is empty.
        val slotIds = AdSlotIds.adSlotIds.shuffled().first()
        SplashAd.setMaxVideoCacheCapacityMb(15)
        SplashAd(this, adsParent, BaiduListener(), slotIds, true)
    }

    private fun fetchSplash() {
        // On Android 6+ with a target SDK of 6+, the ad-or-wait decision moves to
        // onPermissionsGranted; older setups decide here directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && AppUtils.getTargetSdkVersion(this) >= Build.VERSION_CODES.M) {
            checkPermission()
        } else {
            if (kpAdShow) {
                fetchTencentSplash()
            } else {
                handler.postDelayed({
                    jump()
                }, minSplashTimes.toLong())
            }
        }
    }

    /**
     * 拉取腾讯开屏广告
     */
    private fun fetchTencentSplash() {
        // Runs as a posted task on the main thread. The container is emptied before SplashAD fills
        // it, and mSkipView is handed to SplashAD as its skip control.
        handler.post {
            mSkipView.visibility = View.VISIBLE
            adsParent.removeAllViews()
            val splashAD = SplashAD(
                this, mSkipView, "YOUR_GDT_APP_ID", "YOUR_GDT_SPLASH_POS_ID",
                TencentListener(), 0
            )
            splashAD.fetchAndShowIn(adsParent)
        }
    }


    inner class BaiduListener : SplashLpCloseListener {

        override fun onAdDismissed() {
            Log.d(TAG, "Baidu.onAdDismissed: goto main page!")
            jumpWhenCanClick()
        }

        /**
         * A failed ad from this source falls back to the SplashAD path rather than jumping
         * straight away.
         */
        override fun onAdFailed(message: String?) {
            Log.w(TAG, "Baidu.onAdFailed: error message[$message]")
            mSkipView.visibility = View.VISIBLE
            fetchTencentSplash()
        }

        override fun onLpClosed() {
            Log.d(TAG, "Baidu.onLpClosed: goto main page!")
            if (mExitAfterLp) {
                jumpWhenCanClick()
            }
        }

        override fun onAdPresent() {
            Log.d(TAG, "Baidu.onAdPresent")
            // Hides the placeholder so the ad in ads_container is what is seen.
            mSplashHolder.visibility = View.GONE
        }

        override fun onAdClick() {
            Log.d(TAG, "Baidu.onAdClick")
        }
    }


    inner class TencentListener : SplashADListener {

        override fun onADPresent() {
            Log.d(TAG, "Tencent.onADPresent")
        }

        override fun onADLoaded(expireTimestamp: Long) {
            Log.d(
                TAG, "Tencent.onADLoaded expireTimestamp:"
                        + expireTimestamp + "ms"
            )
        }

        override fun onADClicked() {
            Log.i(TAG, "Tencent.onADClicked")
        }

        override fun onADExposure() {
            Log.d(TAG, "Tencent.onADExposure")
        }

        override fun onADDismissed() {
            Log.d(TAG, "Tencent.onADDismissed")
            jumpWhenCanClick()
        }

        override fun onNoAD(error: AdError) {
            Log.w(
                TAG, "LoadSplashADFail, eCode=" + error.errorCode
                        + ", errorMsg=" + error.errorMsg
            )
            val loadAdOrFetchAdCost = System.currentTimeMillis() - fetchSplashTime
            // Keeps the screen up for at least minSplashTimes in total: if the failure comes 500
            // ms after fetchSplashTime, the jump waits 1500 ms; after 3000 ms it waits 0.
            val cost = if (loadAdOrFetchAdCost > minSplashTimes) 0L else minSplashTimes - loadAdOrFetchAdCost
            handler.postDelayed({
                jump()
            }, cost)
        }

        override fun onADTick(millisUntilFinished: Long) {
            // Rounds the remaining time to whole seconds: 2600 ms gives 2.6, shown as 3.
            mSkipView.text = String.format("点击跳过 %d", (millisUntilFinished / 1000f).roundToInt())
        }
    }

    override fun start() {
        AdPermissionManager.initAds(this)
    }

    override fun initData() {
        // Posted so the dialog is built after the current setup step returns; the config request,
        // and so the ad or the jump, waits until the user agrees.
        if (firstLaunch) {
            handler.post {
                showNoticeDialog()
            }
        } else {
            mPresenter.requestChannelConfigData()
        }
    }

    fun showNoticeDialog() {
        val rootView = LayoutInflater.from(this).inflate(R.layout.privacy_dialog, null)
        if (rootView != null) {
            val tvContent = rootView.findViewById<TextView>(R.id.tv_content)
            val tvCancel = rootView.findViewById<TextView>(R.id.tv_cancel)
            val tvAgree = rootView.findViewById<TextView>(R.id.tv_agree)

            val text = "    感谢您对本公司的支持!XS浏览器非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读《隐私政策》和《用户协议》内的所有条款，如您同意以上协议内容，请点击“同意”，开始使用我们的产品和服务!"
            val spannableStringBuilder = SpannableStringBuilder().apply {
                append(text)
            }

            // 隐私政策部分设置点击事件
            val privacyStartIndex = text.indexOf("《")
            val privacyClickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val intent = Intent().apply {
                        setClass(this@XSSplashActivity, LocalWebviewActivity::class.java)
                        putExtra("path", "file:///android_asset/privacy.html")
                    }
                    startActivity(intent)
                }
            }
            // Six characters cover the first bracketed title, brackets included, so this span
            // starts at the first 《 in the text.
            spannableStringBuilder.setSpan(privacyClickableSpan, privacyStartIndex, privacyStartIndex + 6, 0)

            // 用户协议部分设置点击事件
            val userStartIndex = text.lastIndexOf("《")
            val userClickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val intent = Intent().apply {
                        setClass(this@XSSplashActivity, LocalWebviewActivity::class.java)
                        putExtra("path", "file:///android_asset/user.html")
                    }
                    startActivity(intent)
                }
            }
            // lastIndexOf finds the second 《, so this span covers the other six-character
            // bracketed title; the two spans rely on the text holding exactly these two titles.
            spannableStringBuilder.setSpan(userClickableSpan, userStartIndex, userStartIndex + 6, 0)

            // 设置文本内容和链接点击
            tvContent.movementMethod = LinkMovementMethod.getInstance()
            tvContent.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE)

            // 创建 AlertDialog
            val dialog = AlertDialog.Builder(this).create()
            dialog.show() // 先显示 Dialog
            // AlertDialog sets up its own layout when it is first shown, so replacing the window
            // content afterwards keeps the custom view from being overwritten.
            dialog.window!!.setContentView(rootView) // 再设置自定义视图

            // 设置按钮点击事件
            tvCancel.setOnClickListener {
                // Closing the screen without consent leaves firstLaunch true, so no config is
                // requested and no ad is loaded.
                firstLaunch = true
                dialog.dismiss()
                finish()
            }
            tvAgree.setOnClickListener {
                // Consent is saved before the config request, so later starts skip the dialog.
                firstLaunch = false
                dialog.dismiss()
                mPresenter.requestChannelConfigData()
            }
        }
    }



    override fun showLoading() {
    }

    override fun dismissLoading() {
    }


    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        // Acts only when request 0 includes all three of phone state, storage and fine location;
        // coarse location is not required. With fewer grants nothing happens here, and the denied
        // callback takes over.
        if (requestCode == 0 && perms.isNotEmpty() && perms.contains(Manifest.permission.READ_PHONE_STATE) &&
            perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
            perms.contains(Manifest.permission.ACCESS_FINE_LOCATION)
        ) {
            if (kpAdShow) {
                fetchTencentSplash()
            } else {
                handler.postDelayed({
                    jump()
                }, minSplashTimes.toLong())
            }

        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        super.onPermissionsDenied(requestCode, perms)
        Toast.makeText(
            this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。",
            Toast.LENGTH_LONG
        ).show()
        // Opens this app's system settings page so the user can grant the permissions, then closes
        // the splash screen; the next launch starts over.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.parse("package:" + packageName)
        startActivity(intent)
        finish()
    }

    override fun layoutId(): Int = R.layout.activity_xssplash
}
