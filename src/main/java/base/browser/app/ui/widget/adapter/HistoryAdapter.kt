/*
 * Lists history entries in two row kinds chosen by each entry's tag: heading rows that show only
 * the title, and page rows that show title and address and report taps. getItemViewType maps tag
 * true to 1 and false to 0, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * fills the views by the same tag test. Taps are reported as adapter positions, so the listener
 * has to look the entry up in the same list.
 */
package base.browser.app.ui.widget.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.valvito.app.xsbrowser.R
import cn.valvito.app.xsbrowser.mvp.model.beans.History

/** History offered by the add dialog, with its day headings (tag true); a tap on a page picks it. */
class HistoryAdapter(private val items: List<History>, private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnItemClickListener { fun onItemClick(position: Int) }

    /**
     * Null until setOnItemClickListener is called, and taps made before that are dropped.
     */
    private var onItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) { onItemClickListener = listener }

    override fun getItemViewType(position: Int): Int = if (items[position].tag) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        if (viewType == 1) {
            return object : RecyclerView.ViewHolder(inflater.inflate(R.layout.history_item_tag, parent, false)) {}
        }
        val holder = object : RecyclerView.ViewHolder(inflater.inflate(R.layout.history_item, parent, false)) {}
        // Only page rows get this listener. The position is read when the tap happens, not when
        // the row is bound, so it follows the row after the list shifts.
        holder.itemView.setOnClickListener { onItemClickListener?.onItemClick(holder.adapterPosition) }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val history = items[position]
        if (history.tag) {
            holder.itemView.findViewById<TextView>(R.id.group_title).text = history.title
        } else {
            holder.itemView.findViewById<TextView>(R.id.historyTitle).text = history.title
            holder.itemView.findViewById<TextView>(R.id.historyUrl).text = history.url
        }
    }

    override fun getItemCount(): Int = items.size
}
