/*
 * Shows a two-page screen of favorites and history. initView colors the status bar, builds a
 * fragment list and a title list in matching order, hands both to a pager adapter and links the
 * tab bar to the pager. The back button closes the activity.
 */
package cn.valvito.app.xsbrowser.ui.activity

import android.os.Build
import android.view.View
import android.widget.ImageButton
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import cn.valvito.app.xsbrowser.R
import cn.valvito.app.xsbrowser.base.BaseActivity
import app.ui.adapter.FragmentListPagerAdapter
import app.ads.baidu.FavoriteFragment
import app.ads.baidu.HistoryFragment
import com.google.android.material.tabs.TabLayout

class FavoriteAndHistoryActivity : BaseActivity() {
    override fun layoutId(): Int {
        return R.layout.layout_favorite_and_history
    }

    override fun initView() {
        supportActionBar?.hide()
        setStatusBarColor()
        vpPager = findViewById(R.id.fh_viewpager)
        //存放fragment
        val fragmentList = ArrayList<Fragment>()
        fragmentList.add(FavoriteFragment())
        fragmentList.add(HistoryFragment())

        //存放tabLayout的list，主要是用来显示标题
        val titleList = ArrayList<String>()
        titleList.add("收藏")
        titleList.add("历史")

        // Index i of titleList labels page i, as the tab calls below read titleList[0] and
        // titleList[1]; adding a page means adding to both lists.
        val adapter = FragmentListPagerAdapter(supportFragmentManager, fragmentList, titleList)
        vpPager?.adapter = adapter
        val tabLayout = findViewById<TabLayout>(R.id.fh_tab)
        tabLayout?.run {
            addTab(tabLayout.newTab().setText(titleList[0]))
            addTab(tabLayout.newTab().setText(titleList[1]))
            // setupWithViewPager rebuilds the tabs from the adapter's page titles, so the two tabs
            // added just above are replaced, not doubled.
            setupWithViewPager(vpPager)
        }
        val backButton = findViewById<ImageButton>(R.id.fh_backimg)
        backButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    /**
     * Setting the status bar color needs API 21, so older devices keep the default color.
     */
    private fun setStatusBarColor() {
        // 5.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            window.statusBarColor = ContextCompat.getColor(this@FavoriteAndHistoryActivity, R.color.themeBlue)
    }

    /**
     * Set in initView; the safe calls there skip the adapter setup if the layout has no such view.
     */
    private var vpPager: ViewPager? = null

    override fun initData() {
    }

    override fun start() {
    }
}
