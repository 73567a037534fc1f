package cn.valvito.app.xsbrowser.mvp.model.beans

import androidx.fragment.app.Fragment

/**
 * A feed tab: its server tabType, its title and its page.
 */
data class FragmentInfo(val type: Int, val title: String, val fragment: Fragment)
