/*
 * Shows up to ten trending search entries, each numbered from one with its title and follower
 * count. Tapping an entry copies its title into the supplied search box and fires the supplied
 * search button's click handler, so the search runs as if the user had typed it.
 */
package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import cn.valvito.app.xsbrowser.base.BaseAdapter
import cn.valvito.app.xsbrowser.view.recyclerview.ViewHolder

import cn.valvito.app.xsbrowser.R
import cn.valvito.app.xsbrowser.mvp.model.beans.HotrankingBean

import java.util.ArrayList

/**
 * 搜索热榜适配器
 */
class HotrankItemViewAdapter(
    val context: Context,
    data: ArrayList<HotrankingBean.Hotranking>,
    val keyWordsInput: EditText,
    val searchButton: TextView
) : BaseAdapter<HotrankingBean.Hotranking>(context, data, -1) {

    /**
     * Returns an empty View built from the parent's context when mInflater is null, instead of
     * failing.
     */
    private fun inflateItemView(layoutId: Int, group: ViewGroup): View {
        val inflater: LayoutInflater? = mInflater
        val view: View?
        view = if (inflater != null) {
            inflater.inflate(layoutId, group, false)
        } else {
            null
        }
        return view ?: View(group.context)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(inflateItemView(R.layout.search_hotranking_item, parent))
    }
    override fun bindData(holder: ViewHolder, data: HotrankingBean.Hotranking, position: Int) {
        // The rank is position plus one, so the first row reads "1  " followed by its title.
        holder.setText(R.id.search_hot_tv, (position + 1).toString() + "  " + data.title)
        holder.setText(R.id.search_hot_num, data.searchNum.toString() + "关注数")
        holder.setOnItemClickListener(View.OnClickListener {
            keyWordsInput.setText(data.title)
            // callOnClick runs the button's listener directly, so the search starts with the title
            // that was just set.
            searchButton.callOnClick()
        })
    }
    /**
     * For example, 25 entries show 10 rows and 3 entries show 3.
     */
    override fun getItemCount(): Int {
        // At most ten rows.
        return minOf(10, mData.size)
    }
}
