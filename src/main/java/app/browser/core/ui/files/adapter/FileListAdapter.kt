/*
 * A RecyclerView adapter base that owns inflation, selection check boxes and click routing for
 * file rows, leaving only bind to subclasses. onBindViewHolder calls bind, then sets the check box
 * from multiSelect and the checked set. A tap toggles the row's position in that set before the
 * listener is told. setMultiSelect only changes state; rows show the change when they are next
 * bound.
 */
package app.browser.core.ui.files.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.valvito.app.xsbrowser.R

/**
 * Rows of files. In multi-select mode each row shows a check box that a tap toggles; taps and long
 * presses go to the listener with the row's position.
 */
abstract class FileListAdapter<T>(
    protected val list: List<T>,
    protected val context: Context,
    private val layout: Int = R.layout.file_list_item
) : RecyclerView.Adapter<FileListAdapter.Holder>() {

    interface ItemListener {
        fun onItemLongClick(view: View, position: Int): Boolean

        fun onItemClick(view: View, position: Int)
    }

    /**
     * name and info are nullable, so a layout may leave them out, and bind reaches them through ?.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.file_icon)
        val name: TextView? = view.findViewById(R.id.file_name)
        val info: TextView? = view.findViewById(R.id.file_info)
        val check: CheckBox = view.findViewById(R.id.file_check)
    }

    private var listener: ItemListener? = null
    private var multiSelect = false
    /**
     * Holds row positions, not items. setMultiSelect empties it.
     */
    private val checked = HashSet<Int>()

    fun setOnItemListener(listener: ItemListener) {
        this.listener = listener
    }

    fun setMultiSelect(multiSelect: Boolean) {
        this.multiSelect = multiSelect
        // Entering or leaving multi-select always starts with nothing checked.
        checked.clear()
    }

    protected abstract fun bind(holder: Holder, item: T)

    override fun getItemCount() = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(layout, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        bind(holder, list[position])
        holder.check.visibility = if (multiSelect) View.VISIBLE else View.GONE
        holder.check.isChecked = position in checked
        // Listeners are set again on every bind. They read adapterPosition at tap time rather than
        // the position captured here.
        holder.itemView.setOnClickListener {
            val at = holder.adapterPosition
            if (multiSelect) {
                // remove returns false when the position was not checked, so this one line toggles
                // it: the first tap adds, the second removes.
                if (!checked.remove(at)) checked.add(at)
                holder.check.isChecked = at in checked
            }
            // The listener hears every tap in either mode, after the check state has changed.
            listener?.onItemClick(it, at)
        }
        // With no listener set, a long press returns false and is not consumed.
        holder.itemView.setOnLongClickListener { listener?.onItemLongClick(it, holder.adapterPosition) ?: false }
    }
}
