/*
 * Serves a fixed list of fragments and titles to a pager and takes the page count from titles.
 * Both lists must therefore be non-null, and fragments must be at least as long as titles, or the
 * !! and index lookups throw.
 */
package app.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class FragmentListPagerAdapter(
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
        return titles!![position]
    }
}
