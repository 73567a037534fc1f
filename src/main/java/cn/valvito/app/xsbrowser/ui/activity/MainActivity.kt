/*
 * Runs the browser's home screen and its web tabs from one activity. The home content has a
 * collapsible head area with weather and website shortcuts, and a news or video pager built from
 * server tab lists. A stack of web tabs can be shown over that content. initData parses the launch
 * URI into schemaUrl, which initView loads, and start asks the presenter for data, which comes
 * back through the HomeContract.View setters. inMain, which only showMainContent and
 * showWebContent change, records whether the home content or the active tab's WebView is on
 * screen. currentModel (default, news or video) decides which fragment list fills the pager.
 */
package cn.valvito.app.xsbrowser.ui.activity

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import cn.valvito.app.xsbrowser.BrowserApplication
import cn.valvito.app.xsbrowser.R
import app.ads.AdPermissionManager
import app.ads.BaiduDialogMenu
import cn.valvito.app.xsbrowser.adblock.repository.abp.AbpEntity
import cn.valvito.app.xsbrowser.adblock.service.AbpUpdateService
import cn.valvito.app.xsbrowser.base.BaseActivity
import cn.valvito.app.xsbrowser.download.DownloadTask
import cn.valvito.app.xsbrowser.behavior.MainHeadViewBehavior
import app.util.getScreenSize
import app.util.showToast
import cn.valvito.app.xsbrowser.mvp.contract.HomeContract
import cn.valvito.app.xsbrowser.mvp.model.beans.Favorite
import cn.valvito.app.xsbrowser.mvp.model.beans.FragmentInfo
import cn.valvito.app.xsbrowser.mvp.model.beans.History
import cn.valvito.app.xsbrowser.mvp.model.beans.SettingBean
import cn.valvito.app.xsbrowser.mvp.model.beans.Share
import cn.valvito.app.xsbrowser.mvp.model.beans.TabBean
import cn.valvito.app.xsbrowser.mvp.model.beans.VersionBean
import cn.valvito.app.xsbrowser.mvp.model.beans.WeatherBean
import cn.valvito.app.xsbrowser.mvp.model.beans.WebSiteBean
import cn.valvito.app.xsbrowser.mvp.model.beans.XSEnumBean
import cn.valvito.app.xsbrowser.mvp.presenter.HomePresenter
import app.result.error.ErrorCodes
import app.share.ShareListenerAdapter
import app.ui.adapter.TabPagerAdapter as ContentPagerAdapter
import cn.valvito.app.xsbrowser.ui.adapter.UCTabAdapter
import app.ui.adapter.WebSiteItemAdapter
import app.ads.baidu.BaiduCpuVideoFragment
import app.ads.baidu.BaiduNativeListFragment
import cn.valvito.app.xsbrowser.ui.fragment.BaiduNewsFragment
import app.files.Preference
import cn.valvito.app.xsbrowser.utils.PushMessageManager
import app.files.UpdateManager
import app.files.ActivityStackManager
import app.files.AppUtils
import cn.valvito.app.xsbrowser.view.FixedViewPager
import cn.valvito.app.xsbrowser.view.stackview.widget.UCStackView
import cn.valvito.app.xsbrowser.view.stackview.widget.UCTabCard
import cn.valvito.app.xsbrowser.web.BrowserWebViewFactory
import cn.valvito.app.xsbrowser.web.Tab
import cn.valvito.app.xsbrowser.web.TabController
import cn.valvito.app.xsbrowser.web.UiController
import cn.valvito.app.xsbrowser.web.WebViewFactory

import com.baidu.mobads.AppActivity
import com.baidu.mobads.production.BaiduXAdSDKContext
import com.bumptech.glide.Glide
import com.classic.common.MultipleStatusView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import pub.devrel.easypermissions.EasyPermissions

import org.litepal.LitePal

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

/**
 * Serves as the listener for several components: the head behavior's open/close events, the
 * category TabLayout and the tab stack's swipe-dismiss. It is also the UiController that Tab and
 * TabController call back into for page events, and the view that HomePresenter answers.
 */
class MainActivity : BaseActivity(),
    MainHeadViewBehavior.OnViewStateListener,
    TabLayout.OnTabSelectedListener,
    UCStackView.OnChildDismissedListener,
    UiController,
    HomeContract.View {

    /**
     * Set in registerClipboardListener and used again in onDestroy to unregister, so onDestroy
     * relies on bindViewClickListener having run.
     */
    private lateinit var clipboardManager: ClipboardManager
    private lateinit var primaryClipListener: ClipboardManager.OnPrimaryClipChangedListener
    /**
     * Time of the last back press that showed the exit toast; a second press within 2000 ms of it
     * finishes the activity.
     */
    private var lastBackPressTime: Long = 0

    /**
     * True while the tab stack manager covers the content. showTabsManager sets it when its
     * animation ends; toggleTabManager and selectTab clear it. The back key closes the manager
     * first while it is set.
     */
    private var tabsManagerUiShown = false

    private lateinit var headViewLayout: NestedScrollView
    /**
     * Taken from the head layout's CoordinatorLayout params in initView; its isClosed state
     * decides what back, Home, headline and video clicks do.
     */
    private lateinit var headViewBehavior: MainHeadViewBehavior
    private lateinit var mainRoot: FrameLayout
    private lateinit var contentWrapper: FrameLayout
    private lateinit var coordinatorMainLayout: CoordinatorLayout
    private lateinit var tabLayout: TabLayout
    private lateinit var contentPager: ViewPager
    /**
     * Inflated once in initBottomSheetMenuView; every menu button listener in
     * bindViewClickListener is looked up inside it.
     */
    private lateinit var dialogButtomMenuLayout: View
    private lateinit var dialogMenu: BottomSheetDialog
    private lateinit var websiteList: RecyclerView
    /**
     * bottomBar and bottomBarLayout are both looked up with the same id in initView.
     */
    private lateinit var bottomBar: View

    /**
     * Assigned by addTab, selectTab and removeTabAt; nearly every handler reads it, so it must be
     * set before any click or page callback arrives.
     */
    private lateinit var activeTab: Tab
    /**
     * True while animateShowFromBottomToTop runs; together with stackView.isAnimating it makes
     * selectTab, showTabsManager and toggleTabManager return early.
     */
    private var animating = false
    private lateinit var tabAdapter: UCTabAdapter
    private lateinit var tabController: TabController
    private lateinit var webViewFactory: WebViewFactory
    private lateinit var tabsManagerLayout: FrameLayout
    private lateinit var stackView: UCStackView
    private lateinit var bottomBarLayout: LinearLayout
    /**
     * True when the home coordinator layout is shown, false when a tab's WebView is; it selects
     * which bottom-bar buttons are visible and how back is handled.
     */
    private var inMain = true

    /**
     * Empty unless initData extracted a URL from the launch data; initView loads it when it is not
     * empty.
     */
    private var schemaUrl = ""

    /**
     * Looked up on every access and may be null; showError reaches it only through safe calls.
     */
    private val multipleStatusView: MultipleStatusView? get() = findViewById(R.id.multipleStatusView)

    /**
     * The presenter is created lazily on first use, which is in the init block below.
     */
    private val presenter: HomePresenter by lazy { HomePresenter() }

    /**
     * Runs during construction, before any lifecycle callback, so the presenter already holds this
     * view when start issues requests.
     */
    init {
        presenter.attachView(this)
    }

    override fun layoutId(): Int {
        return R.layout.activity_main
    }

    /**
     * Restores the theme status-bar color. showTabsManager switches it to gray, so each path that
     * leaves the tab manager calls this again.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun applyStatusBarTheme() {
        window.statusBarColor = ContextCompat.getColor(this, R.color.themeBlue)
    }

    override fun getActivity(): Activity {
        return this
    }

    override fun getContext(): Context {
        return this
    }

    override fun onFavicon(tab: Tab?, view: WebView?, favicon: Bitmap?) {

    }

    /**
     * Takes whatever follows the first occurrence of the package name in the launch data string
     * and drops its first 11 characters. The result becomes schemaUrl, which initView loads. A
     * data string without the package name, or with at most 11 characters after it, leaves
     * schemaUrl empty. If the package name appears twice, only the text between the two
     * occurrences is kept.
     */
    override fun initData() {
        // Ad setup is started before the launch data is read.
        AdPermissionManager.initAds(this)

        val uri: String? = intent.getDataString()
        if (uri != null) {
            val delimeter =
                arrayOf(packageName)
            // Splitting on the package name gives the text before it at index 0 and the text after
            // it at index 1.
            val array: List<String> = uri.split(*delimeter)
            Log.e("SCHEMA", uri)
            // getOrNull keeps the log line from throwing when the data has no package name in it.
            Log.e("SCHEMA", "path is :" + array.getOrNull(1))
            schemaUrl = array.getOrElse(1) { "" }.drop(11)
        }
    }

    @SuppressLint("NewApi")
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun initView() {
        // The prompt is considered only while notifications are disabled for the app.
        if (!NotificationManagerCompat.from(getContext()).areNotificationsEnabled()) {
            val launch = lastLaunch
            val nowDate = Date()
            // The interval is 60000 * 24 * noticeTime ms. For example, noticeTime "1" gives
            // 1,440,000 ms (24 minutes), and "30" gives 43,200,000 ms (12 hours). A lastLaunch of
            // 0 means neither dialog button has ever been pressed, so the dialog shows right away.
            if (nowDate.time - lastLaunch >
                60000 * 24 * noticeTime.toLong() || launch == 0L
            ) {
                showNotificationDialog()
            }
        }
        // The window's status bar starts in the theme color.
        applyStatusBarTheme()
        mainRoot = findViewById(R.id.mainRoot)
        contentWrapper = findViewById(R.id.mContentRoot)
        coordinatorMainLayout = findViewById(R.id.mCoorMainLayout)
        headViewLayout = findViewById(R.id.flMainHeadLayout)
        // The casts throw if the head layout is not in a CoordinatorLayout or does not carry a
        // MainHeadViewBehavior.
        val headLayoutParams: CoordinatorLayout.LayoutParams =
            headViewLayout.layoutParams as CoordinatorLayout.LayoutParams
        headViewBehavior = headLayoutParams.behavior as MainHeadViewBehavior
        headViewBehavior.attachViewStateListener(this)
        websiteList = headViewLayout.findViewById(R.id.rvWebsiteList)
        tabLayout = findViewById(R.id.tlContentTab)
        contentPager = findViewById(R.id.vpContentPager)
        bottomBar = findViewById(R.id.ll_main_bottomBarLayout)
        bottomBarLayout = findViewById(R.id.ll_main_bottomBarLayout)
        // The web header bar gets its background color here, though it stays hidden until
        // showWebContent shows it.
        findViewById<LinearLayout>(R.id.mHeaderWebViewTopBar).setBackgroundResource(R.color.translation)

        // initBottomSheetMenuView must run before bindViewClickListener, which wires buttons
        // inside the inflated menu layout. initUCStackView creates tabController and the first
        // tab, which the handlers and the loadUrl below use through activeTab.
        initBottomSheetMenuView()
        initUCStackView()
        bindViewClickListener()

        // A URL taken from the launch data is opened in the active tab, and the screen switches to
        // web content.
        if (schemaUrl != "") {
            loadUrl(schemaUrl)
        }

        // Permissions are requested at runtime only when both the device and the app's target SDK
        // are at least M.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (AppUtils.getTargetSdkVersion(this) >= Build.VERSION_CODES.M) {
                requestStoragePermissions()
            }
        }
    }

    /**
     * Issues every startup request at once. The three setting keys come back through setSettings,
     * and the rest through setWebSiteData, setTabsData, setWeatherData and setVersionData. The
     * push token is then requested, and an ad-block filter update starts if BrowserApplication has
     * an AbpEntity.
     */
    override fun start() {
        presenter.requestSettings("noticeTime", "")
        presenter.requestSettings("appSchema", "")
        presenter.requestSettings("searchSuggest", "")
        presenter.requestWebSiteListData()
        presenter.requestTabsListData()
        presenter.requestWeatherData()
        presenter.requestVersionData("android")
        PushMessageManager.instance.init(getContext()).getToken()
        val entity: AbpEntity? = BrowserApplication.getAbpEntity(this)
        if (entity != null)
            AbpUpdateService.update(this, entity, null)
    }

    /**
     * Handles back in this order: the video fragment's own handling, closing the tab manager, web
     * history, leaving web content, returning from news or video mode, and finally the exit dialog
     * or a double press. Every back press returns true, so super only sees other keys.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In video mode setupVideoTabs has already set the adapter, so the cast holds; if
            // BaiduCpuVideoFragment consumes the key, nothing else happens.
            if (currentModel == XSEnumBean.ContentType.VIDEO_MODEL) {
                (contentPager.adapter as ContentPagerAdapter)
                    .getItem(contentPager.currentItem)
                    .let {
                        if (it is BaiduCpuVideoFragment) {
                            if (it.onKeyDown(keyCode, event))
                                return true
                        }
                    }
            }
            // With the manager shown, back closes it with animation and stops there.
            if (tabsManagerUiShown) {
                toggleTabManager(true)
                return true
            }
            if (activeTab.canGoBack()) {
                activeTab.goBack()
                return true
            } else {
                // Without history, back from web content pauses the tab and returns to the home
                // content.
                if (!inMain) {
                    pauseActiveTab()
                    showMainContent()
                    return true
                }
                // In news or video mode, back performs a Home click, which resets currentModel to
                // DEFAULT_MODEL and rebuilds the news list.
                if (inMain && currentModel != XSEnumBean.ContentType.DEFAULT_MODEL) {
                    bottomBar.findViewById<ImageView>(R.id.xsHome).callOnClick()
                } else {
                    // showExitDialog returns at once when exitAlert is false, and the double-press
                    // check below applies only then. For example, presses 1500 ms apart finish the
                    // activity, while presses 2500 ms apart show the toast again and restart the
                    // timer.
                    showExitDialog()
                    if (!exitAlert) {
                        if (System.currentTimeMillis() - lastBackPressTime <= 2000) {
                            finish()
                        } else {
                            lastBackPressTime = System.currentTimeMillis()
                            showToast("再按一次退出程序")
                        }
                    }
                }
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * When the head area is collapsed, back expands it instead of the default handling.
     */
    override fun onBackPressed() {
        if (headViewBehavior.isClosed) {
            headViewBehavior.openViewPager()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Expanded head: the pager is locked and reset to its first page.
     */
    override fun onViewOpened() {
        setPagerScrollable(contentPager, false)
        contentPager.currentItem = 0
    }


    /**
     * Collapsed head: the pager can be swiped. Outside video mode a headline click runs, which
     * switches to news mode if not already in it.
     */
    override fun onViewClosed() {
        setPagerScrollable(contentPager, true)
        when (currentModel) {
            XSEnumBean.ContentType.VIDEO_MODEL -> {
            }
            else -> {
                bottomBar.findViewById<ImageView>(R.id.xsHeadline).callOnClick()
            }
        }
    }

    /**
     * A shortcut tapped in the head area opens in the active tab, and the screen switches to web
     * content.
     */
    override fun onWebsiteIconClicked(url: String?) {
        loadUrl(url)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun selectTab(tab: Tab?) {
        if (isStackShownOrAnimating()) {
            return
        }
        val tabIndex = tabController.indexOf(tab)
        contentWrapper.removeView(activeTab.webView)
        activeTab = tab!!
        tabController.activeTab = activeTab
        if (!activeTab.isLoaded) {
            updateWebHeader()
            showWebContent()
        } else {
            showMainContent()
        }
        stackView.selectChild(tabIndex, Runnable {
            Log.e(TAG, "onSelect ----- mActiveTab.checkUrlNotNull() =:" + activeTab.checkUrlNotNull() + "mActiveTab " + activeTab.title + "," + activeTab.url)
            contentWrapper.visibility = View.VISIBLE
            bottomBarLayout.visibility = View.VISIBLE
            tabsManagerLayout.visibility = View.GONE
            tabsManagerUiShown = false
            applyStatusBarTheme()
        })
        // The selected card's transition and the manager's bottom bar fade-out run alongside
        // selectChild.
        val mSelectedChild = stackView.selectedChild
        if (mSelectedChild != null) {
            mSelectedChild
                .findViewById<UCTabCard>(R.id.ucTabCard)
                .animateTransition(false, 350, 40, null)
        }
        animateShowFromAlpha(
            tabsManagerLayout.findViewById(R.id.mTabbottomBar),
            false,
            true,
            300,
            40,
            null
        )
        Log.e(TAG, "onSelect :: key =:" + tab.key)


    }

    /**
     * Asks the stack view to dismiss the card at the tab's index. The tab itself is removed in
     * onChildRemoved, which runs when the stack reports a dismissed child.
     */
    override fun closeTab(tab: Tab?) {
        val index = tabController.indexOf(tab)
        stackView.dismiss(index)
    }

    override fun getTabController(): TabController {
        return tabController
    }

    override fun getWebViewFactory(): WebViewFactory {
        return webViewFactory
    }

    override fun showLoading() {

    }

    override fun dismissLoading() {

    }

    /**
     * The message is always toasted; a network error code shows the no-network state, and any
     * other code shows the generic error state.
     */
    override fun showError(msg: String, errorCode: Int) {
        showToast(msg)
        if (errorCode == ErrorCodes.NETWORK_ERROR) {
            multipleStatusView?.showNoNetwork()
        } else {
            multipleStatusView?.showError()
        }
    }

    /**
     * A null weather leaves the head area unchanged. The text fields are filled from the bean, and
     * the icon is loaded by appending numtq to a fixed base URL.
     */
    override fun setWeatherData(weather: WeatherBean.Weather?) {
        if (weather == null) {
            return
        }
        headViewLayout.findViewById<TextView>(R.id.tvTemperature).text =
            "${weather.qw}°"
        headViewLayout.findViewById<TextView>(R.id.tvAqiNumber).text =
            weather.aqi
        headViewLayout.findViewById<TextView>(R.id.tvAirDescription).text =
            "${weather.grade}"
        headViewLayout.findViewById<TextView>(R.id.tvAddress).text =
            weather.cityName

        headViewLayout.findViewById<TextView>(R.id.tvWeather).text =
            weather.tq
        Glide.with(getContext()).load("https://api.browser.example/browser/v2/" + weather.numtq).centerCrop()
            .into(headViewLayout.findViewById<ImageView>(R.id.tvWeatherPic))

    }

    /**
     * Passes the version bean to UpdateManager, which decides whether to offer an update.
     */
    override fun setVersionData(version: VersionBean.Version) {
        UpdateManager.instance.init(this, version).checkForUpdate()
    }

    /**
     * Builds pager fragments from the server tab list, each with a bundle carrying its tabCode.
     * tabType 0 gives a BaiduNewsFragment. tabType 1 gives a BaiduCpuVideoFragment for tabCode
     * "1085" and a BaiduNativeListFragment for any other code. tabContentType 1 sends the fragment
     * to newsFragments and 2 to videoFragments; other values add nothing. Fragments are appended
     * to the existing lists, which nothing here clears.
     */
    override fun setTabsData(tabs: List<TabBean.Tab>) {
        loop@ for (tabItem in tabs) {
            val bundle = Bundle()
            bundle.putString("tabCode", tabItem.tabCode)
            when (tabItem.tabType) {
                0 -> {
                    val fragment = BaiduNewsFragment()
                    fragment.arguments = bundle
                    when (tabItem.tabContentType) {
                        1 -> {
                            newsFragments.add(
                                FragmentInfo(
                                    tabItem.tabType,
                                    tabItem.tabName, fragment
                                )
                            )
                        }
                        2 -> {
                            videoFragments.add(
                                FragmentInfo(
                                    tabItem.tabType,
                                    tabItem.tabName, fragment
                                )
                            )
                        }
                    }
                }
                1 -> {
                    when (tabItem.tabContentType) {
                        1 -> {
                            if ("1085" == tabItem.tabCode) {
                                // On devices whose AppUtils.brand contains the checked brand
                                // string and whose API level is 21 or 22, the "1085" tab is
                                // skipped entirely by continuing the outer loop.
                                if (AppUtils.brand.lowercase().contains("vivo")) {
                                    if (Build.VERSION.SDK_INT in 21..22) {
                                        continue@loop
                                    }
                                }
                                val fragment = BaiduCpuVideoFragment()
                                fragment.arguments = bundle
                                newsFragments.add(
                                    FragmentInfo(
                                        tabItem.tabType,
                                        tabItem.tabName, fragment
                                    )
                                )
                            } else {
                                val fragment = BaiduNativeListFragment()
                                fragment.arguments = bundle
                                newsFragments.add(
                                    FragmentInfo(
                                        tabItem.tabType,
                                        tabItem.tabName, fragment
                                    )
                                )
                            }
                        }
                        2 -> {
                            if ("1085" == tabItem.tabCode) {
                                if (AppUtils.brand.lowercase().contains("vivo")) {
                                    if (Build.VERSION.SDK_INT in 21..22) {
                                        continue@loop
                                    }
                                }
                                val fragment = BaiduCpuVideoFragment()
                                fragment.arguments = bundle
                                videoFragments.add(
                                    FragmentInfo(
                                        tabItem.tabType,
                                        tabItem.tabName, fragment
                                    )
                                )
                            } else {
                                val fragment = BaiduNativeListFragment()
                                fragment.arguments = bundle
                                videoFragments.add(
                                    FragmentInfo(
                                        tabItem.tabType,
                                        tabItem.tabName, fragment
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
        // The news list is installed as soon as the data arrives, whatever the current mode.
        setupNewsTabs()
    }

    /**
     * The cast requires the presenter to pass an ArrayList. The grid uses one column per site up
     * to six: for example, 4 sites give 4 columns, and 10 sites give 6 columns in two rows.
     */
    override fun setWebSiteData(webSiteList: List<WebSiteBean.WebSite>) {
        websiteList.adapter =
            WebSiteItemAdapter(this, webSiteList as ArrayList<WebSiteBean.WebSite>, R.layout.layout_main_head_website_item)
        websiteList.layoutManager =
            GridLayoutManager(this, if (webSiteList.size <= 6) webSiteList.size else 6)
    }

    /**
     * The menu layout is inflated without a parent and placed in a BottomSheetDialog. The sheet
     * container is looked up by the material library's design_bottom_sheet id and given the
     * translucent background; the !! throws if that view is absent. The no-trace icon reflects the
     * stored preference at creation time.
     */
    private fun initBottomSheetMenuView() {
        dialogButtomMenuLayout = LayoutInflater.from(this).inflate(R.layout.dialog_buttom_menu_setting, null)
        dialogMenu = BottomSheetDialog(this)
        dialogMenu.setContentView(dialogButtomMenuLayout)
        val parent: View = dialogMenu.window!!.findViewById<View>(R.id.design_bottom_sheet)!!
        parent.setBackgroundResource(R.color.translation)
        val wuheng_mode = dialogButtomMenuLayout.findViewById<LinearLayout>(R.id.dialog_menu_button_wuheng)
        wuheng_mode.findViewById<ImageView>(R.id.wuheng_mode_img)
            .setImageResource(if (noTrace) R.mipmap.icon_menu_wuheng_mode_pressed else R.mipmap.icon_menu_wuheng_mode)

    }


    /**
     * Only a FixedViewPager can be locked; any other pager is left as it is.
     */
    private fun setPagerScrollable(viewPager: ViewPager, scrollable: Boolean) {
        if (viewPager !is FixedViewPager) return

        viewPager.setScrollable(scrollable)
    }

    /**
     * Maps setting types to preferences: "permit" to appSchema, "suggestApi" to searchKeyApi,
     * "suggestKey" to searchKeyFlag, and "noticeInterval" to noticeTime. Unknown types are
     * ignored, and a later duplicate type overwrites an earlier one.
     */
    override fun setSettings(settings: List<SettingBean.Setting>) {
        for (setting in settings) {
            when {
                "permit" == setting.type -> {
                    appSchema = setting.code
                }
                "suggestApi" == setting.type -> {
                    searchKeyApi = setting.code
                }
                "suggestKey" == setting.type -> {
                    searchKeyFlag = setting.code
                }
                "noticeInterval" == setting.type -> {
                    noticeTime = setting.code
                }
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onChildDismissed(childIndex: Int) {
        onChildRemoved(childIndex)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun initUCStackView() {
        val mInflater = LayoutInflater.from(this)
        tabsManagerLayout = mInflater.inflate(R.layout.layout_tasks_pagers_manager, mainRoot)
            .findViewById(R.id.flPagersManager)
        stackView = tabsManagerLayout.findViewById(R.id.ucStackView)
        tabsManagerLayout.visibility = View.GONE
        tabAdapter = UCTabAdapter(this, this)
        stackView.setAdapter(tabAdapter)
        stackView.setOnChildDismissedListener(this)
        tabController = TabController(this, this)
        webViewFactory = BrowserWebViewFactory(this)
        if (tabController.count <= 0) {
            addTab(false)
        }
    }

    /**
     * The progress bar is hidden only when the tab reports 100; the title and the forward button
     * are then refreshed.
     */
    private fun updateWebHeader() {
        if (activeTab.progress == 100) {
            findViewById<ProgressBar>(R.id.pbWebViewProgress).visibility = View.GONE
        }
        findViewById<TextView>(R.id.tvFloatSearchTitle).text = activeTab.title
        updateFloatSearchBar()
    }

    /**
     * Back stays enabled in web content because it can also leave to the home content. Forward is
     * dimmed to 0.3 alpha and disabled whenever the tab has no forward history.
     */
    private fun updateFloatSearchBar() {
        bottomBar.findViewById<ImageView>(R.id.xsBack).alpha = 1.0f
        bottomBar.findViewById<ImageView>(R.id.xsBack).isEnabled = true
        if (activeTab.canGoForward()) {
            bottomBar.findViewById<ImageView>(R.id.xsForward).alpha = 1.0f
            bottomBar.findViewById<ImageView>(R.id.xsForward).isEnabled = true
        } else {
            bottomBar.findViewById<ImageView>(R.id.xsForward).alpha = 0.3f
            bottomBar.findViewById<ImageView>(R.id.xsForward).isEnabled = false
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun bindViewClickListener() {
        // Home expands the head, leaves web content, resets news or video mode to the default and
        // rebuilds the news list, then refreshes the current list fragment. The try block covers
        // the adapter cast, which throws while the pager has no adapter yet.
        bottomBar.findViewById<View>(R.id.xsHome)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (headViewBehavior.isClosed) {
                        headViewBehavior.openViewPager()
                    }
                    if (!inMain) {
                        pauseActiveTab()
                        showMainContent()
                    }
                    when (currentModel) {
                        XSEnumBean.ContentType.DEFAULT_MODEL -> {
                        }
                        else -> {
                            currentModel = XSEnumBean.ContentType.DEFAULT_MODEL
                            bottomBar.findViewById<ImageView>(R.id.xsVideo)
                                .setImageResource(R.drawable.ic_menu_video)
                            bottomBar.findViewById<ImageView>(R.id.xsHeadline)
                                .setImageResource(R.drawable.ic_headline)
                            setupNewsTabs()
                        }
                    }
                    try {
                        (contentPager.adapter as ContentPagerAdapter)
                            .getItem(contentPager.currentItem)
                            .let {
                                if (it is BaiduNativeListFragment) {
                                    it.getRefreshLayout()?.autoRefresh()
                                    it.getRecyclerView()?.scrollToPosition(0)
                                } else if (it is BaiduNewsFragment) {
                                    it.getRefreshLayout()?.autoRefresh()
                                    it.getRecyclerView()?.scrollToPosition(0)
                                }
                            }
                    } catch (e: Exception) {

                    }
                }
            })
        // Headline collapses the head and, unless news mode is already active, highlights its icon
        // and installs the news fragments.
        bottomBar.findViewById<View>(R.id.xsHeadline)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (!headViewBehavior.isClosed) {
                        headViewBehavior.closeViewPager()
                    }
                    when (currentModel) {
                        XSEnumBean.ContentType.NEWS_MODEL -> {
                        }
                        else -> {
                            bottomBar.findViewById<ImageView>(R.id.xsVideo)
                                .setImageResource(R.drawable.ic_menu_video)
                            bottomBar.findViewById<ImageView>(R.id.xsHeadline)
                                .setImageResource(R.drawable.ic_headline_blue)
                            currentModel = XSEnumBean.ContentType.NEWS_MODEL
                            setupNewsTabs()
                        }
                    }
                }
            })
        // Video collapses the head and, unless video mode is already active, highlights its icon
        // and installs the video fragments.
        bottomBar.findViewById<View>(R.id.xsVideo)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (!headViewBehavior.isClosed) {
                        headViewBehavior.closeViewPager()
                    }
                    when (currentModel) {
                        XSEnumBean.ContentType.VIDEO_MODEL -> {
                        }
                        else -> {
                            bottomBar.findViewById<ImageView>(R.id.xsHeadline)
                                .setImageResource(R.drawable.ic_headline)
                            bottomBar.findViewById<ImageView>(R.id.xsVideo)
                                .setImageResource(R.drawable.ic_menu_video_blue)
                            currentModel = XSEnumBean.ContentType.VIDEO_MODEL
                            setupVideoTabs()
                        }
                    }
                }
            })
        // Follows the same steps as the back key's web-history and leave-web-content steps. At the
        // home content it goes straight to the 2000 ms double press, without the exit dialog.
        bottomBar.findViewById<ImageView>(R.id.xsBack)
            .also {
                it.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (activeTab.canGoBack()) {
                            activeTab.goBack()
                        } else {
                            if (!inMain) {
                                pauseActiveTab()
                                showMainContent()
                            } else {
                                if (System.currentTimeMillis() - lastBackPressTime <= 2000) {
                                    finish()
                                } else {
                                    lastBackPressTime = System.currentTimeMillis()
                                    this@MainActivity.showToast("再按一次退出程序")
                                }
                            }
                        }
                    }
                })
            }
        bottomBar.findViewById<ImageView>(R.id.xsForward)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (activeTab.canGoForward()) {
                        activeTab.goForward()
                    }
                }
            })
        bottomBar.findViewById<View>(R.id.xsMenu)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dialogMenu.show()
                }
            })
        // Opens the tab manager; both API branches make the same call.
        bottomBar.findViewById<View>(R.id.xsWindowsNum)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        showTabsManager()
                    } else {
                        showTabsManager()
                    }
                }
            })
        dialogButtomMenuLayout.findViewById<View>(R.id.dialog_menu_button_down)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dialogMenu.hide()
                }
            })
        // This button opens SettingActivity, then hides the menu.
        dialogButtomMenuLayout.findViewById<View>(R.id.bottom_menu_collectiont)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    var intent = Intent()
                    intent.setClass(this@MainActivity, SettingActivity::class.java)
                    startActivity(intent)
                    dialogMenu.hide()
                }
            })
        dialogButtomMenuLayout.findViewById<View>(R.id.dialog_menu_button_download)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    var intent = Intent()
                    intent.setClass(this@MainActivity, FileAndDlActivity::class.java)
                    startActivity(intent)
                    dialogMenu.hide()
                }
            })
        dialogButtomMenuLayout.findViewById<View>(R.id.dialog_menu_button_hislike)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    var intent = Intent()
                    intent.setClass(this@MainActivity, FavoriteAndHistoryActivity::class.java)
                    startActivity(intent)
                    dialogMenu.hide()
                }
            })
        dialogButtomMenuLayout.findViewById<View>(R.id.dialog_menu_button_share)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // buildShareData falls back to the default link and description when the tab
                    // shows no real page. The share card uses the app name as title, a fixed
                    // thumbnail, and a fixed list of share targets.
                    val shareData = buildShareData()

                    val web = UMWeb(shareData.url)
                    web.title = getText(R.string.app_name) as String
                    val img = UMImage(this@MainActivity, R.mipmap.share_default_thumb)
                    web.setThumb(img)
                    web.description = shareData.title
                    ShareAction(this@MainActivity)
                        .withMedia(web)
                        .setDisplayList(
                            SHARE_MEDIA.WEIXIN,
                            SHARE_MEDIA.WEIXIN_CIRCLE,
                            SHARE_MEDIA.DINGTALK,
                            SHARE_MEDIA.WEIXIN_FAVORITE,
                            SHARE_MEDIA.SMS,
                            SHARE_MEDIA.EMAIL,
                            SHARE_MEDIA.MORE
                        )
                        .setCallback(ShareListenerAdapter())
                        .open()
                    dialogMenu.hide()
                }
            })
        // Finishes the activity at once, without the exit dialog.
        dialogButtomMenuLayout.findViewById<View>(R.id.dialog_menu_button_exit)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    finish()
                }
            })
        dialogButtomMenuLayout.findViewById<View>(R.id.dialog_menu_button_refresh)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // On the home content the current list fragment is refreshed and scrolled to
                    // the top. In web content the active tab is reloaded.
                    if (inMain) {
                        // The adapter is null until the server's tabs have arrived.
                        (contentPager.adapter as? ContentPagerAdapter)
                            ?.getItem(contentPager.currentItem)
                            .let {
                                if (it is BaiduNativeListFragment) {
                                    it.getRefreshLayout()?.autoRefresh()
                                    it.getRecyclerView()?.scrollToPosition(0)
                                } else if (it is BaiduNewsFragment) {
                                    it.getRefreshLayout()?.autoRefresh()
                                    it.getRecyclerView()?.scrollToPosition(0)
                                }
                            }
                    } else {
                        refresh()
                    }
                    dialogMenu.hide()
                }
            })
        dialogButtomMenuLayout.findViewById<View>(R.id.dialog_menu_button_collection)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Pages with an empty URL or the blank page cannot be added to favorites.
                    if (TextUtils.isEmpty(activeTab.url) || "about:blank" == activeTab.url) {
                        Toast.makeText(
                            this@MainActivity, "当前页不支持添加收藏", Toast.LENGTH_LONG
                        ).show()
                    } else {
                        // A URL already stored as a Favorite is reported and not saved again;
                        // otherwise the page's title and URL are saved.
                        if (LitePal.where("url = ?", activeTab.url).findFirst(
                                Favorite::class.java
                            ) == null
                        ) {
                            val info = Favorite(
                                activeTab.title,
                                activeTab.url,
                                null,
                                null
                            )
                            info.save()
                             Toast.makeText(
                                 this@MainActivity, "添加收藏成功", Toast.LENGTH_LONG
                             ).show()
                        } else {
                            Toast.makeText(
                                this@MainActivity, "收藏页已存在", Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                    dialogMenu.hide()
                }
            })
        dialogButtomMenuLayout.findViewById<View>(R.id.dialog_menu_button_wuheng)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Flips the stored no-trace flag and its icon. While it is on, onPageFinished
                    // saves no history, and the exit dialog's first option turns the mode off
                    // instead of clearing history.
                    val state: Boolean
                    if (noTrace) {
                        Toast.makeText(this@MainActivity, "已关闭无痕浏览", Toast.LENGTH_LONG).show()
                        state = false
                        dialogButtomMenuLayout.findViewById<LinearLayout>(R.id.dialog_menu_button_wuheng)
                            .findViewById<ImageView>(R.id.wuheng_mode_img)
                            .setImageResource(R.mipmap.icon_menu_wuheng_mode)
                    } else {
                        Toast.makeText(this@MainActivity, "已开启无痕浏览", Toast.LENGTH_LONG).show()
                        state = true
                        dialogButtomMenuLayout.findViewById<LinearLayout>(R.id.dialog_menu_button_wuheng)
                            .findViewById<ImageView>(R.id.wuheng_mode_img)
                            .setImageResource(R.mipmap.icon_menu_wuheng_mode_pressed)
                    }
                    noTrace = state
                    dialogMenu.hide()
                }
            })
        // The add button in the tab manager creates a tab with the slide-in animation.
        findViewById<ImageView>(R.id.ivAddPager)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    addTab(true)
                }
            })
        // The manager's back text closes it with animation.
        findViewById<TextView>(R.id.tvBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                toggleTabManager(true)
            }
        })
        findViewById<ImageView>(R.id.ivScan)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    var intent = Intent()
                    intent.setClass(this@MainActivity, ScanQRcodeActivity::class.java)
                    startActivity(intent)
                }
            })
        findViewById<TextView>(R.id.mHomeSearcheBoxNewsTitle)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    var intent = Intent()
                    intent.setClass(this@MainActivity, SearchBoxActivity::class.java);
                    startActivity(intent);
                }
            })
        findViewById<LinearLayout>(R.id.mainFloatTopTextSearhBox)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    var intent = Intent()
                    intent.setClass(this@MainActivity, SearchBoxActivity::class.java);
                    startActivity(intent);
                }
            })
        // Opens the search box with the current page URL under the "weburl" extra, the same key
        // onNewIntent and onResume read to load a URL.
        findViewById<TextView>(R.id.tvFloatSearchTitle)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val intent = Intent()
                    intent.setClass(getActivity(), SearchBoxActivity::class.java);
                    val bundle = Bundle()
                    bundle.putString("weburl", activeTab.url)
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            })
        registerClipboardListener()
    }


    companion object {
        const val TAG = "MainActivity"
    }

    /**
     * True while either the stack view or the slide-in animation is running.
     */
    private fun isStackShownOrAnimating(): Boolean {
        return stackView.isAnimating || animating
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun onChildRemoved(childIndex: Int) {
        removeTabAt(childIndex)
        if (stackView.childCount <= 0) {
            addTab(true)
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun addTab(animate: Boolean) {
        Log.e(TAG, "addTab = ;-----------")
        if (animate) {
            if (currentModel == XSEnumBean.ContentType.VIDEO_MODEL) {
                val item =
                    (contentPager.adapter as ContentPagerAdapter).getItem(contentPager.currentItem)
                if (item is BaiduCpuVideoFragment) {
                    bottomBar.findViewById<ImageView>(R.id.xsHome).callOnClick()
                }
            }
            showMainContent()
            contentWrapper.bringToFront()
            animateShowFromBottomToTop(contentWrapper, Runnable {
                toggleTabManager(false)
                bottomBarLayout.bringToFront()
                applyStatusBarTheme()
            })

        }
        //新建tab
        activeTab = createNewTab()
        tabController.activeTab = activeTab
        updateBottomBarButtons(inMain)
    }

    /**
     * Read when the menu is built and the exit dialog is shown, and at every finished page to
     * decide whether history is saved.
     */
    private var noTrace: Boolean by Preference("IS_OPEN_NO_TRACE", false)

    private var appSchema: String by Preference("APP_SCHEMA_DATA", "")
    private var searchKeyApi: String by Preference("searchKeyApi", "")
    private var searchKeyFlag: String by Preference("searchKeyFlag", "")

    /**
     * While true, the back key shows the exit dialog; ticking the dialog's second option sets it
     * to false for good.
     */
    private var exitAlert: Boolean by Preference("exit_alert", true)

    /**
     * Replaced with an empty list when the exit dialog clears browsing records.
     */
    private var searchHis: ArrayList<Map<String, String>> by Preference("search_history", ArrayList<Map<String, String>>())

    /**
     * Time of the last answer to the notification dialog; 0 means it was never answered.
     */
    private var lastLaunch: Long by Preference("last_launch", 0L)
    /**
     * Stored as text and parsed with toLong in initView, so it must hold digits; the default "1"
     * gives a 24-minute interval.
     */
    private var noticeTime: String by Preference("NOTICE_TIME", "1")

    /**
     * Returns at once if the prompt was turned off. selectedList holds the indices of the ticked
     * options. On confirm, option 0 either turns off no-trace mode or clears the search history
     * preference and deletes History rows, and option 1 stops future prompts. Confirm always
     * finishes; cancel does nothing.
     */
    private fun showExitDialog() {
        if (!exitAlert) {
            return
        }
        val selectedList = java.util.ArrayList<Int>()

        val is_clear_data_title = if (noTrace) arrayOf<String>("退出无痕浏览", "不再提示")
        else arrayOf<String>("清除浏览记录", "不再提示")
        // 默认所有选项都不选中
        val itemsChecked = booleanArrayOf(false, false)
        AlertDialog.Builder(this)
            .setTitle("确认退出XS浏览器吗")
            .setMultiChoiceItems(
                is_clear_data_title,
                itemsChecked, DialogInterface.OnMultiChoiceClickListener { dialog, which, isChecked ->
                    if (isChecked) {
                        selectedList.add(which);
                    } else {
                        // Boxing the index makes this remove the value from the list rather than
                        // the element at that position.
                        selectedList.remove(Integer.valueOf(which));
                    }
                })
            .setPositiveButton("确定",
                DialogInterface.OnClickListener { dialog, which ->
                    for (which in selectedList) {
                        if (which == 0) {
                            if (noTrace) {
                                noTrace = false
                            } else {
                                searchHis = java.util.ArrayList<Map<String, String>>()
                                LitePal.deleteAll(History::class.java, "")
                            }
                        }
                        if (which == 1) {
                            exitAlert = false
                        }
                    }
                    finish()
                })
            .setNegativeButton("取消", null)
            .create()
            .show()
    }

    /**
     * Both buttons stamp lastLaunch, so the next prompt waits for the noticeTime interval. Closing
     * the dialog another way leaves lastLaunch unchanged, so it appears again on the next launch.
     */
    private fun showNotificationDialog() {
        AlertDialog
            .Builder(this)
            .setMessage("打开通知，及时获取精彩内容")
            .setPositiveButton("前往开启",
                DialogInterface.OnClickListener { dialog, which ->
                    lastLaunch = Date().time
                    openNotificationSettings()
                }).setNegativeButton("残忍拒绝", DialogInterface.OnClickListener { dialog, which ->
                lastLaunch = Date().time
            }).create().show()
    }

    /**
     * 打开通知栏设置
     */
    private fun openNotificationSettings() {
        // Tries the app notification settings screen first, passing the package and uid under both
        // the platform extra names and the older "app_package"/"app_uid" names.
        try {
            val localIntent = Intent()
            localIntent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            localIntent.putExtra("android.provider.extra.APP_PACKAGE", getContext().packageName)
            localIntent.putExtra(
                "android.intent.extra.CHANNEL_ID",
                getContext().applicationInfo.uid
            )

            localIntent.putExtra("app_package", getContext().packageName)
            localIntent.putExtra("app_uid", getContext().applicationInfo.uid)
            getContext().startActivity(localIntent)
        } catch (e: Exception) {
            e.printStackTrace()
            // If the first screen cannot be started, the app details settings screen is tried; a
            // second failure is only printed.
            try {
                val mIntent = Intent()
                mIntent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                mIntent.data =
                    Uri.fromParts("package", getContext().packageName, null)
                getContext().startActivity(mIntent)
            } catch (e1: Exception) {
                e1.printStackTrace()
            }
        }
    }

    private fun refresh() {
        activeTab.reload()
    }

    private fun createNewTab(): Tab {
        Log.e(TAG, "buildTab = ;-----------")
        return tabController.createNewTab()
    }

    /**
     * Rebuilds the pager from newsFragments. Five pages are kept offscreen, and the TabLayout is
     * re-linked to the pager. Default mode locks swiping, while news mode allows it. Type 0
     * entries get the adapter's custom tab view, and the first tab is selected again after 500 ms.
     */
    private fun setupNewsTabs() {
        tabLayout.removeAllTabs()
        tabLayout.addOnTabSelectedListener(this)
        contentPager.clearOnPageChangeListeners()
        contentPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        contentPager.adapter = ContentPagerAdapter(this, supportFragmentManager, newsFragments)
        contentPager.offscreenPageLimit = 5
        contentPager.currentItem = 0
        tabLayout.setupWithViewPager(contentPager)
        when (currentModel) {
            XSEnumBean.ContentType.DEFAULT_MODEL -> setPagerScrollable(contentPager, false)
            else -> setPagerScrollable(contentPager, true)
        }
        val count = tabLayout.tabCount
        for (i in 0 until count) {
            // The loop indexes newsFragments with the TabLayout's tab positions, so the two must
            // be the same length.
            if (newsFragments.get(i).type == 0) {
                tabLayout.getTabAt(i)?.let {
                    it.customView = (contentPager.adapter as ContentPagerAdapter).createTabView(i)
                }
            }
        }
        tabLayout.postDelayed(
            {
                tabLayout.getTabAt(0)?.select()
            },
            500
        )

    }

    /**
     * Does the same as setupNewsTabs for videoFragments, except that swiping is always allowed.
     */
    private fun setupVideoTabs() {
        tabLayout.removeAllTabs()
        tabLayout.addOnTabSelectedListener(this)
        contentPager.clearOnPageChangeListeners()
        contentPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        contentPager.adapter = ContentPagerAdapter(this, supportFragmentManager, videoFragments)
        contentPager.offscreenPageLimit = 5
        contentPager.currentItem = 0
        tabLayout.setupWithViewPager(contentPager)
        setPagerScrollable(contentPager, true)
        val count = tabLayout.tabCount
        for (i in 0 until count) {
            if (videoFragments.get(i).type == 0) {
                tabLayout.getTabAt(i)?.let {
                    it.customView = (contentPager.adapter as ContentPagerAdapter).createTabView(i)
                }
            }
        }
        tabLayout.postDelayed(
            {
                tabLayout.getTabAt(0)?.select()
            },
            500
        )
    }

    /**
     * Moves the pager to the tapped category.
     */
    override fun onTabSelected(tab: TabLayout.Tab) {
        contentPager.currentItem = tab.position
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {

    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {

    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun showTabsManager() {
        if (isStackShownOrAnimating()) return

        activeTab.capture()
        tabAdapter.setTabs(tabController.tabs);
        tabsManagerLayout.bringToFront()
        tabsManagerLayout.visibility = View.VISIBLE
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.windowGrayL));

        val index = tabController.activeIndex
        stackView.animateToStack(index, contentWrapper, tabsManagerLayout, true, Runnable {
            contentWrapper.visibility = View.GONE
            bottomBarLayout.visibility = View.GONE
            tabsManagerUiShown = true
        })
        val mSelectedChild = stackView.selectedChild
        if (mSelectedChild != null) {
            mSelectedChild
                .findViewById<UCTabCard>(R.id.ucTabCard)
                .animateTransition(true, 350, 40, null)
        }
        // 展示出菜单
        animateShowFromAlpha(
            tabsManagerLayout.findViewById(R.id.mTabbottomBar),
            true,
            true,
            300,
            40,
            null
        )

    }

    /**
     * Ignored during animations. With animate, the stack animates back into the active tab and the
     * manager is hidden when that ends. Without animate, the manager's visibility is left alone
     * and only the status bar is restored. Either way the content, the bottom bar and the flag are
     * reset at once, without waiting for an animation.
     */
    private fun toggleTabManager(animate: Boolean) {
        if (isStackShownOrAnimating()) return

        if (animate) {
            val index = tabController.activeIndex
            stackView.animateToStack(index, contentWrapper, tabsManagerLayout, false, Runnable {
                tabsManagerLayout.visibility = View.GONE
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    applyStatusBarTheme();
                }
            })
            val mSelectedChild = stackView.selectedChild
            if (mSelectedChild != null) {
                mSelectedChild
                    .findViewById<UCTabCard>(R.id.ucTabCard)
                    .animateTransition(false, 350, 40, null)
            }
            animateShowFromAlpha(
                tabsManagerLayout.findViewById(R.id.mTabbottomBar),
                false,
                animate,
                350,
                40,
                null
            )
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                applyStatusBarTheme()
            }
        }
        contentWrapper.visibility = View.VISIBLE
        bottomBarLayout.visibility = View.VISIBLE
        tabsManagerUiShown = false
    }

    /**
     * 从底部向顶部进入
     */
    private fun animateShowFromBottomToTop(view: View, onCompleteRunnable: Runnable?) {
        // The view starts one screen height below its place and moves up in 500 ms; for a screen
        // 1920 px tall, translationY goes from 1920 to 0. While it runs, animating blocks the
        // tab-stack actions.
        contentWrapper.visibility = View.VISIBLE
        //该view从底部到当前位置 传值y的正负代表 相对当前位置变化
        val animator = ObjectAnimator.ofFloat(
            view, "translationY", getScreenSize().y.toFloat(), 0f
        )
        animator.duration = 500
        animator.start()
        animating = true
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                animating = false
                //动画执行结束以后执行的操作
                onCompleteRunnable?.run()
            }
        })
    }

    /**
     * 基于透明度的展示和隐藏
     */
    private fun animateShowFromAlpha(
        view: View, show: Boolean, animate: Boolean, duration: Int, startDelay: Int,
        onCompleteRunnable: Runnable?
    ) {
        // Showing animates alpha 0 to 1 and hiding 1 to 0 after startDelay; for example, 300 ms
        // with a 40 ms delay ends about 340 ms after start. The animated path never changes
        // visibility, while the direct path sets visibility and alpha together.
        if (animate) {
            val animator = ObjectAnimator.ofFloat(
                view,
                "alpha",
                *floatArrayOf(if (show) 0F else 1F, if (show) 1F else 0F)
            )
            animator.duration = duration.toLong()
            animator.startDelay = startDelay.toLong()
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    onCompleteRunnable?.run()
                }
            })
            animator.start()
        } else {
            view.visibility = if (show) View.VISIBLE else View.GONE
            view.alpha = if (show) 1F else 0F
        }
    }

    /**
     * Shows the page progress bar for any tab that starts loading.
     */
    override fun onPageStarted(tab: Tab?, view: WebView?, favicon: Bitmap?) {
        findViewById<ProgressBar>(R.id.pbWebViewProgress).visibility = View.VISIBLE
    }

    override fun onProgressChanged(tab: Tab?) {
        findViewById<ProgressBar>(R.id.pbWebViewProgress).progress = tab!!.progress
    }

    /**
     * Marks the tab finished and refreshes the cards, and saves history unless no-trace is on. A
     * blank page in a tab whose isLoaded is false sends the user back to the home content; any
     * other page updates the title bar.
     */
    override fun onPageFinished(tab: Tab?, webUrl: String?) {
        findViewById<ProgressBar>(R.id.pbWebViewProgress).visibility = View.INVISIBLE
        //标记该 tab 已经成功加载数据
        tab!!.isFinished = true
        tabAdapter.notifyDataChanged()
        if (!noTrace) {
            saveViewHistory(tab)
        }
        if ("about:blank" == webUrl && !tab.isLoaded) {
            pauseActiveTab()
            showMainContent()
        } else {
            this.onReceivedTitle(tab, tab.title)
        }
    }

    /**
     * Blank pages are not recorded; the visit date is stored as eight digits for year, month and
     * day.
     */
    private fun saveViewHistory(tab: Tab) {
        if ("about:blank" != tab.url) {
            val date = SimpleDateFormat("yyyyMMdd").format(Date(System.currentTimeMillis()))
            History(false, tab.title, tab.url, date, null).save()
        }
    }

    /**
     * Starts from the app's default link and the default description. A real page replaces the URL
     * and title, while a null, empty or blank page keeps the defaults.
     */
    private fun buildShareData(): Share {
        val description = getString(R.string.share_default_description)
        val share = Share("https://m.browser.example/", description, "")
        val url = activeTab.webView.url ?: ""
        if (url != "" && url != "about:blank") {
            share.url = url
            share.title = activeTab.webView.title ?: ""
        }
        return share
    }


    /**
     * 展示WebView主体
     */
    private fun showWebContent() {
        //移除主页面
        if (coordinatorMainLayout.parent != null) {
            contentWrapper.removeView(coordinatorMainLayout)
        }
        val webView = activeTab.webView
        if (null != webView) {
            if (webView.parent == null) {
                var params: ViewGroup.LayoutParams? = webView.layoutParams
                if (params == null) {
                    params = FrameLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                    )
                }
                (params as FrameLayout.LayoutParams).topMargin =
                    resources.getDimensionPixelSize(R.dimen.dimen_48dp)
                params.bottomMargin = resources.getDimensionPixelSize(R.dimen.dimen_48dp)
                contentWrapper.addView(webView, params)
            }
        }
        //展示Header
        findViewById<LinearLayout>(R.id.mHeaderWebViewTopBar).alpha = 1f
        findViewById<LinearLayout>(R.id.mHeaderWebViewTopBar).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.mHeaderWebViewTopBar).bringToFront()
        //改变底边栏的图标
        inMain = false
        updateBottomBarButtons(inMain)
        updateFloatSearchBar()
    }

    /**
     * Re-adds the home layout if it was removed, and takes the tab's WebView out of the wrapper.
     * The wrapper and bottom bar are raised, the web header hidden, and the bottom bar switched to
     * home buttons.
     */
    private fun showMainContent() {
        if (coordinatorMainLayout.parent == null) {
            contentWrapper.addView(coordinatorMainLayout);
        }
        coordinatorMainLayout.bringToFront();
        val oldWebView = activeTab.webView;
        oldWebView?.let { contentWrapper.removeView(oldWebView) }
        activeTab.onWindowVisible();
        //设置主视图置顶
        contentWrapper.bringToFront();
        //设置底边栏置顶
        bottomBarLayout.bringToFront();

        activeTab.onWindowVisible()
        findViewById<LinearLayout>(R.id.mHeaderWebViewTopBar).visibility = View.GONE
        inMain = true
        updateBottomBarButtons(inMain)
    }

    override fun onSetWebView(tab: Tab?, view: WebView?) {
        Log.d(TAG, "onSetWebView")
        // Each download the WebView reports starts a DownloadTask with its URL; the other
        // arguments are ignored.
        view?.setDownloadListener { url, _, _, _, _ -> DownloadTask(this, url) }
    }

    /**
     * After removal, the controller's new active tab, if any, becomes activeTab and the header is
     * refreshed from it.
     */
    private fun removeTabAt(index: Int) {
        tabController.removeTabAt(index)
        tabController.activeTab?.let { activeTab = it; updateWebHeader() }
    }


    /**
     * A blank page title is ignored so the previous title stays.
     */
    override fun onReceivedTitle(tab: Tab?, title: String?) {
        if ("about:blank" != title) {
            findViewById<TextView>(R.id.tvFloatSearchTitle).text = title
            updateFloatSearchBar()
        }
    }

    /**
     * Any denied permission shows a toast, opens this app's details settings screen and finishes
     * the activity.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        super.onPermissionsDenied(requestCode, perms)
        Toast.makeText(
            this,
      "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。",
            Toast.LENGTH_LONG
        ).show()

        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.parse("package:" + packageName)
        startActivity(intent)
        finish()
    }

    /**
     * Pauses and stops the active tab, then refreshes the cards so the tab's card reflects the
     * change.
     */
    private fun pauseActiveTab() {
        activeTab.pauseTab()
        activeTab.stopTab()
        tabAdapter.notifyDataChanged()
    }

    /**
     * Loads a "weburl" extra from an intent delivered to the running activity; the activity's own
     * intent is left unchanged.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val bundle = intent?.extras
        Log.v(TAG, "onNewIntent ... ")
        if (bundle?.getString("weburl") != null) {
            val webUrl = bundle.getString("weburl")
            Log.v(TAG, "onNewIntent weburl is " + webUrl)
            loadUrl(webUrl)
        }
    }

    /**
     * getIntent() here returns the intent that created the activity, because onNewIntent does not
     * call setIntent. Its weburl extra is loaded once, then removed, so a later URL stays.
     */
    override fun onResume() {
        super.onResume()
        Log.v(TAG, "onResume ... ")
        val args = intent.extras
        if (args?.getString("weburl") != null) {
            val webUrl = args.getString("weburl")
            Log.v(TAG, "onResume weburl is " + webUrl)
            loadUrl(webUrl)
            intent.removeExtra("weburl")
        }
    }

    /**
     * Opens the URL in the active tab and always switches to web content.
     */
    private fun loadUrl(url: String?) {
        activeTab.loadUrl(url, null, true)
        showWebContent()
    }

    @SuppressLint("ServiceCast")
    private fun registerClipboardListener() {
        // Listens for clipboard changes while the activity lives. The first clip item's text is
        // read, and any exception inside, such as from a clip without text, is swallowed.
        clipboardManager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        primaryClipListener = ClipboardManager.OnPrimaryClipChangedListener {
            try {
                if (clipboardManager.hasPrimaryClip()) {
                    if (clipboardManager.primaryClip?.itemCount!! > 0) {
                        val item = clipboardManager.primaryClip!!.getItemAt(0)
                        val copyContent = item.text
                        Log.d("TAG", "copy context changed, length：" + copyContent.length)
                        // a copied Baidu content link opens the ad dialog on top of the ad activity
                        if (copyContent.startsWith("https://cpu.baidu.com")
                            && ActivityStackManager.instance.getCurrentActivity() is AppActivity
                        ) {
                            BaiduDialogMenu(
                                ActivityStackManager.instance.getCurrentActivity(),
                                copyContent.toString()
                            ).show()
                        }
                    }
                }
            } catch (e: Exception) {

            }
        }
        clipboardManager.addPrimaryClipChangedListener(primaryClipListener)
    }

    override fun onDestroy() {
        // The dialog is dismissed before destruction so its window is not left attached. The
        // clipboard listener is removed so the system service stops calling into this activity,
        // and the ad SDK context is closed.
        dialogMenu.dismiss()
        super.onDestroy()
        clipboardManager.removePrimaryClipChangedListener(primaryClipListener)
        BaiduXAdSDKContext.exit()
    }

    /**
     * Filled by setTabsData; setupNewsTabs and setupVideoTabs hand these lists to the pager
     * adapter.
     */
    private val newsFragments = ArrayList<FragmentInfo>()
    private val videoFragments = ArrayList<FragmentInfo>()
    /**
     * Switched only by the Home, headline and video clicks; it controls back handling, pager
     * swiping and which list the pager shows.
     */
    private var currentModel: XSEnumBean.ContentType =
        XSEnumBean.ContentType.DEFAULT_MODEL

    /**
     * Requests phone state, external storage and both location permissions together with request
     * code 0; denial is handled in onPermissionsDenied.
     */
    private fun requestStoragePermissions() {
        val perms =
            arrayOf(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        EasyPermissions.requestPermissions(
            this, "XS浏览器需要以下权限，请依次允许！", 0,
            *perms
        )
    }

    //修改底边栏的图标
    private fun updateBottomBarButtons(isMain: Boolean) {

        // Home content shows headline and video, while web content shows back, forward and the
        // window count.
        bottomBar.findViewById<ImageView>(R.id.xsHeadline).visibility =
            if (isMain) View.VISIBLE else View.GONE
        bottomBar.findViewById<ImageView>(R.id.xsVideo).visibility =
            if (isMain) View.VISIBLE else View.GONE
        bottomBar.findViewById<ImageView>(R.id.xsBack).visibility =
            if (isMain) View.GONE else View.VISIBLE
        bottomBar.findViewById<ImageView>(R.id.xsForward).visibility =
            if (isMain) View.GONE else View.VISIBLE
        bottomBar.findViewById<FrameLayout>(R.id.xsWindowsNum).visibility =
            if (isMain) View.GONE else View.VISIBLE
    }

    /**
     * Any tab data change redraws the stack cards.
     */
    override fun onTabDataChanged(tab: Tab?) {
        tabAdapter.notifyDataChanged()
    }

    override fun onTabCountChanged() {
        // The window count shows the controller's current tab count.
        findViewById<TextView>(R.id.xsPageNum).text = tabController.count.toString()
    }


}
