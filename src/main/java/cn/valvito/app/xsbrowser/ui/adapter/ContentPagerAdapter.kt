/*
 * Feeds a pager one supplied news fragment per page, taking each page title from the constant
 * title list at the same index. The fragment list and the title list must line up, since a
 * position past the titles throws.
 */
package cn.valvito.app.xsbrowser.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import cn.valvito.app.xsbrowser.constants.Constants
import cn.valvito.app.xsbrowser.ui.fragment.NewsFragment

class ContentPagerAdapter(fm: FragmentManager,private val mFragments: ArrayList<NewsFragment>):
FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return mFragments[position]
    }

    override fun getCount(): Int {
        return mFragments.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return Constants.NEWS_TITLE[position]
    }
}
