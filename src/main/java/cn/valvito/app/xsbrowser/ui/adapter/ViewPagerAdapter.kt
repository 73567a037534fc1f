/*
 * Serves a fixed list of fragments to a ViewPager, with titles[i] labelling page i. titles must be
 * at least as long as fragments, or getPageTitle throws IndexOutOfBoundsException.
 */
package cn.valvito.app.xsbrowser.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class ViewPagerAdapter(fm: FragmentManager, private val titles: Array<String>, private val fragments: List<Fragment>) :
    FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment = fragments[position]
    override fun getCount(): Int = fragments.size
    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
