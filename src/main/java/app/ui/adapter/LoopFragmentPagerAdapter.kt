/*
 * Pages a list of fragments with their titles and counts pages by titles. Titles are looked up
 * modulo their size, so position 4 with 3 titles gives titles[1], while fragments are indexed by
 * position unchanged.
 */
package app.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class LoopFragmentPagerAdapter(
    fm: FragmentManager,
    var fragments: List<Fragment>?,
    var titles: List<String>?
) :
    FragmentPagerAdapter(fm) {

    override fun getCount(): Int {
        return titles!!.size
    }

    override fun getItem(position: Int): Fragment {

        return fragments!![position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles!![position % titles!!.size]
    }
}
