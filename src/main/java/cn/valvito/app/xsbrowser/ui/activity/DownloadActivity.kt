/*
 * Shows two tabs, downloads and files, over a ViewPager. init looks up the views, adds one tab per
 * title and registers this activity as the tab listener. It then fills fragments in the same order
 * as titles and links the tabs to the pager.
 */
package cn.valvito.app.xsbrowser.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import cn.valvito.app.xsbrowser.R
import cn.valvito.app.xsbrowser.ui.adapter.ViewPagerAdapter
import cn.valvito.app.xsbrowser.ui.base.BaseActivity
import cn.valvito.app.xsbrowser.ui.fragment.DownloadFragment
import cn.valvito.app.xsbrowser.ui.fragment.FlieManageFragment as FileFragment
import com.google.android.material.tabs.TabLayout

class DownloadActivity : BaseActivity(), TabLayout.OnTabSelectedListener {
    private var tabLayout: TabLayout? = null
    private var viewPager: ViewPager? = null
    private var viewPagerAdapter: ViewPagerAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bookmark)
        init()
        // btnBackup is assigned inside init, so this line must stay after the call to init.
        btnBackup?.setOnClickListener { finish() }
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        // Selecting a tab moves the pager to the same index, so titles and fragments must keep
        // matching positions.
        viewPager!!.currentItem = tab.position
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {}
    override fun onTabReselected(tab: TabLayout.Tab) {}

    /**
     * Property initializers run when the activity is constructed, before onCreate, so titles and
     * fragments are ready when init reads them.
     */
    private val titles = arrayOf("下载", "文件")
    private val fragments: MutableList<Fragment> = ArrayList()
    private var btnBackup: ImageButton? = null
    fun init() {
        tabLayout = findViewById<View>(R.id.tab) as TabLayout
        viewPager = findViewById<View>(R.id.view_pager) as ViewPager
        btnBackup = findViewById<View>(R.id.btn_backup) as ImageButton
        tabLayout?.setTabMode(TabLayout.MODE_FIXED)
        for (title in titles) {
            val tab = tabLayout!!.newTab()
            tab.text = title
            tabLayout!!.addTab(tab)
        }
        tabLayout?.addOnTabSelectedListener(this)
        fragments.add(DownloadFragment())
        fragments.add(FileFragment())
        // The adapter receives titles and fragments as parallel lists: index 0 is DownloadFragment
        // under "下载" and index 1 is the file fragment under "文件".
        viewPagerAdapter = ViewPagerAdapter(supportFragmentManager, titles, fragments)
        viewPager?.adapter = viewPagerAdapter
        tabLayout?.setupWithViewPager(viewPager)
    }
}
