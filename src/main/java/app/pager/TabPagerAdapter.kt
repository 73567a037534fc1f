/*
 * Serves a fixed list of fragments, with optional tab titles, through a FragmentPagerAdapter. The
 * two-argument constructor only stores the list. The three-argument constructor calls
 * updateFragments, which removes the fragments already held, swaps in the new list and notifies
 * observers.
 */
package app.pager

import android.annotation.SuppressLint
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class TabPagerAdapter : FragmentPagerAdapter {
    private var fragments: List<Fragment> = mutableListOf()
    private var titles: List<String>? = null

    constructor(
        fm: FragmentManager,
        fragmentList: List<Fragment>
    ) : super(fm) {
        this.fragments = fragmentList
    }

    constructor(
        fm: FragmentManager,
        fragmentList: List<Fragment>,
        mTitles: List<String>
    ) : super(fm) {
        titles = mTitles
        updateFragments(fm, fragmentList, mTitles)
    }

    // Detaches the currently held fragments before switching to the new list.
    @SuppressLint("CommitTransaction")
    private fun updateFragments(
        manager: FragmentManager,
        fragments: List<Fragment>,
        titles: List<String>
    ) {
        this.titles = titles
        // At construction, fragments is still the empty initial list, so this loop removes
        // nothing.
        if (this.fragments != null) {
            val ft = manager.beginTransaction()
            for (fragment in this.fragments) {
                ft.remove(fragment)
            }
            ft.commitAllowingStateLoss()
            manager.executePendingTransactions()
        }

        this.fragments = fragments
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence {
        // Without titles, every page title is empty; otherwise, position must be valid for titles
        // as well as for fragments.
        return if (titles != null) titles!![position] else ""
    }
}
