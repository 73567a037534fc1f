/*
 * Serves supplied fragments as pager pages, counting pages by the title list, so both lists must
 * be set before use.
 */
package cn.valvito.app.xsbrowser.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class FileAndDlAdapter(
    fm: FragmentManager,
    var listFragment: List<Fragment>?,
    var listTab: List<String>?
): FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return listFragment!![position]
    }

    override fun getCount(): Int = listTab!!.size

    override fun getPageTitle(position: Int): CharSequence {
        // With 3 titles, position 4 wraps to title 1.
        return listTab!![position % listTab!!.size]
    }
}
