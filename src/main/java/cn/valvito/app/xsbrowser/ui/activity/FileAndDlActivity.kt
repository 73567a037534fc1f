/*
 * Shows a two-page screen for downloads and files. initView looks up the tab bar, pager and back
 * button into fields, pairs the download and file fragments with their titles and binds them
 * through a pager adapter to the tab bar. The status bar takes the theme color on API 21 and up,
 * and back closes the activity.
 */
package cn.valvito.app.xsbrowser.ui.activity

import android.os.Build
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import cn.valvito.app.xsbrowser.R
import cn.valvito.app.xsbrowser.base.BaseActivity
import app.ui.adapter.LoopFragmentPagerAdapter
import app.ads.baidu.DownloadFragment
import cn.valvito.app.xsbrowser.ui.fragment.FlieManageFragment as FileFragment

class FileAndDlActivity : BaseActivity() {
    override fun layoutId(): Int {
        return R.layout.layout_menu_file_manage
    }

    override fun initView() {
        supportActionBar?.hide()
        setStatusBarColor()
        tabLayout = findViewById(R.id.fdl_tab)
        viewPager = findViewById(R.id.fdl_viewpager)
        backButton = findViewById(R.id.fdl_backimg)
        //fragment的list集合
        val fragmentList: ArrayList<Fragment> =
                ArrayList()
        fragmentList.add(DownloadFragment())
        fragmentList.add(FileFragment())
        //存放tabLayout的list，主要是用来显示标题
        val titleList: ArrayList<String> =
                ArrayList()
        titleList.add("下载")
        titleList.add("文件")
        // Storing it in the FragmentPagerAdapter field means LoopFragmentPagerAdapter is a subtype
        // of it; the field relies only on that base type.
        pagerAdapter =
                LoopFragmentPagerAdapter(supportFragmentManager, fragmentList, titleList)
        viewPager?.adapter = pagerAdapter
        tabLayout?.run {
            addTab(newTab().setText(titleList[0]))
            addTab(newTab().setText(titleList[1]))
            // setupWithViewPager repopulates the tabs from the adapter's page titles, replacing
            // the two tabs added above.
            setupWithViewPager(viewPager)
        }

        backButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    private fun setStatusBarColor() {
        // 5.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            window.statusBarColor = ContextCompat.getColor(this@FileAndDlActivity, R.color.themeBlue)
    }

    /**
     * These views are nullable fields filled in initView; the ?. calls mean a missing id skips
     * that step instead of crashing.
     */
    private var tabLayout: com.google.android.material.tabs.TabLayout? = null
    private var viewPager: androidx.viewpager.widget.ViewPager? = null
    private var backButton: android.widget.ImageButton? = null
    private var pagerAdapter: androidx.fragment.app.FragmentPagerAdapter? = null
    override fun initData() {
    }

    override fun start() {
    }
}
