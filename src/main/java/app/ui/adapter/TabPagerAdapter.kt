/*
 * Backs a pager with a list of FragmentInfo, each supplying a page's fragment and title, and
 * builds a custom tab view for each position that shows that title.
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach the resumed state, while
 * the other pages stay at most started.
 */
package app.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import cn.valvito.app.xsbrowser.R
import cn.valvito.app.xsbrowser.mvp.model.beans.FragmentInfo

import java.util.ArrayList

/**
 * Tab页面适配器
 */
class TabPagerAdapter(
        val context: Context,
        fm: FragmentManager,
        private val fragmentInfos: ArrayList<FragmentInfo>
) : FragmentStatePagerAdapter(
        fm,
        BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
) {
    override fun getCount(): Int {
        return fragmentInfos.size
    }

    override fun getItem(position: Int): Fragment {
        return fragmentInfos[position].fragment
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return fragmentInfos[position].title
    }
    /**
     * Inflates with a null root, which is what the lint suppression covers, so the view gets
     * layout params only when the caller attaches it; getPageTitle supplies the text for the same
     * position.
     */
    @SuppressLint("InflateParams")
    fun createTabView(position: Int): View {
        val view = LayoutInflater.from(context).inflate(
                R.layout.custom_tab,
                null)
        val titleView = view.findViewById<TextView>(R.id.tab_title)
        titleView.text = getPageTitle(position)
        return view
    }
}
