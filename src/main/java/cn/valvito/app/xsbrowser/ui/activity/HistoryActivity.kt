/*
 * Shows bookmarks and history as two swipeable pages in a ViewPager linked to a tab strip.
 * onCreate sets the layout, then applies the stored dark mode before building the pager, the tabs
 * and the back button.
 */
package cn.valvito.app.xsbrowser.ui.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import cn.valvito.app.xsbrowser.R
import app.pager.TabPagerAdapter
import cn.valvito.app.xsbrowser.ui.base.BaseActivity
import android.view.View
import app.ads.baidu.FavoriteFragment as BookmarkFragment
import app.ads.baidu.HistoryFragment
import app.files.Preference
import com.google.android.material.tabs.TabLayout

class HistoryActivity : BaseActivity() {

    private val darkModeDelegate = Preference("dark_mode", false)
    /**
     * Backed by the Preference delegate under the key dark_mode, which defaults to false when
     * nothing is stored.
     */
    private var darkMode: Boolean by darkModeDelegate

    var vpPager: ViewPager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history)
        initView()
    }

    private fun initView() {
        initWindow()
        vpPager = findViewById(R.id.fh_viewpager)

        // Fragments and titles are matched by index: index 0 is the bookmark page titled 收藏 and
        // index 1 is the history page titled 历史. Reordering one list means reordering the other.
        val fragmentList = arrayListOf<Fragment>(BookmarkFragment(), HistoryFragment())
        val tabList = arrayListOf("收藏", "历史")
        val adapter = TabPagerAdapter(supportFragmentManager, fragmentList, tabList)
        vpPager?.adapter = adapter
        findViewById<TabLayout>(R.id.fh_tab)?.run {
            repeat(tabList.size) { i ->
                addTab(newTab().apply {
                    text = tabList[i]
                })
            }
            setupWithViewPager(vpPager)
        }

        findViewById<View>(R.id.fh_backimg)?.setOnClickListener {
            finish()
        }
    }

    private fun initWindow() {
        changeSkinMode(darkMode) {}
    }
}
