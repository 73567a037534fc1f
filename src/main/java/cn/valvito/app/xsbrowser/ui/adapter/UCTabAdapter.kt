/*
 * Binds a list of tabs to card views. setTabs swaps in a new list and notifies the adapter's
 * observers, so the observing view rebuilds its cards. getView then fills one card per position
 * and wires its tap and close button to this tab.
 */
package cn.valvito.app.xsbrowser.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import cn.valvito.app.xsbrowser.R
import cn.valvito.app.xsbrowser.web.Tab
import cn.valvito.app.xsbrowser.web.UiController

/**
 * One UCTabCard per tab for the UCStackView: the page's preview and title. A tap selects the tab,
 * the close button closes it, both through the UiController.
 */
class UCTabAdapter(private val context: Context, private val uiController: UiController) : BaseAdapter() {

    /**
     * Holds the caller's list itself rather than a copy, so later changes to that list show only
     * after notifyDataChanged.
     */
    private var tabs: List<Tab> = ArrayList()

    fun setTabs(tabs: List<Tab>) {
        this.tabs = tabs
        notifyDataSetChanged()
    }

    fun notifyDataChanged() {
        notifyDataSetChanged()
    }

    override fun getCount(): Int = tabs.size

    override fun getItem(position: Int): Tab = tabs[position]

    /**
     * The id is just the position, so ids shift when a tab before it is removed.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val tab = tabs[position]
        // A supplied convertView is reused. Otherwise a card is inflated with parent for layout
        // params but not attached, since attachToRoot is false.
        val card = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_uc_tab_card, parent, false)
        // A tab still on the home content has no page title of its own.
        card.findViewById<TextView>(R.id.tvPageTitle).text =
            if (tab.isLoaded) context.getString(R.string.tab_home_title) else tab.title ?: tab.url
        card.findViewById<ImageView>(R.id.ivPagePreview).setImageBitmap(tab.preview)
        // Both listeners capture this position's tab and are set again on every bind, so a reused
        // card never calls back with an old tab.
        card.setOnClickListener { uiController.selectTab(tab) }
        card.findViewById<View>(R.id.ivPageClose).setOnClickListener { uiController.closeTab(tab) }
        return card
    }
}
