/*
 * Adapter for the grid of shortcut sites, showing each site's name. Click and long-press listeners
 * are attached once per holder in onCreateViewHolder and report adapterPosition at tap time, so
 * they stay correct when rows move. Screens register callbacks through the two setters. With none
 * set, a tap does nothing.
 */
package base.browser.app.ui.widget.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.valvito.app.xsbrowser.R
import cn.valvito.app.xsbrowser.bean.customfcus.CustomFcusBean

/** The shortcut grid: a tap opens the site, a long press shows the item menu. */
class CustomFcusAdapter(private val items: List<CustomFcusBean>, private val context: Context) :
    RecyclerView.Adapter<CustomFcusAdapter.Holder>() {

    interface OnItemClickListener { fun onItemClick(position: Int) }
    interface OnItemMenuListener { fun onItemMenu(view: View, position: Int) }

    private var onItemClickListener: OnItemClickListener? = null
    private var onItemMenuListener: OnItemMenuListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) { onItemClickListener = listener }
    fun setOnItemMenuListener(listener: OnItemMenuListener) { onItemMenuListener = listener }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.site_name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val holder = Holder(LayoutInflater.from(context).inflate(R.layout.custom_fcus_item, parent, false))
        // adapterPosition is read at tap time. While the list is changing it can be NO_POSITION
        // (-1), and the callback receives it as is.
        holder.itemView.setOnClickListener { onItemClickListener?.onItemClick(holder.adapterPosition) }
        holder.itemView.setOnLongClickListener {
            onItemMenuListener?.onItemMenu(it, holder.adapterPosition)
            // The long press is always consumed, even with no menu listener, so it never also
            // fires a click.
            true
        }
        return holder
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Only the name is shown; the bean's other fields are not drawn.
        holder.name.text = items[position].websiteName
    }

    override fun getItemCount(): Int = items.size
}
