/*
 * Adapter listing favorites by title and address so one can be picked. The click listener is
 * attached once per holder and reports adapterPosition at tap time. The list is read as given, so
 * its owner must call a notify method after changing it.
 */
package base.browser.app.ui.widget.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.valvito.app.xsbrowser.R
import cn.valvito.app.xsbrowser.mvp.model.beans.Favorite

/** Favorites offered by the add dialog; a tap picks one. */
class FavoriteAdapter(private val items: List<Favorite>, private val context: Context) :
    RecyclerView.Adapter<FavoriteAdapter.Holder>() {

    interface OnItemClickListener { fun onItemClick(position: Int) }

    private var onItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) { onItemClickListener = listener }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.favoriteTitle)
        val url: TextView = view.findViewById(R.id.favoriteUrl)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val holder = Holder(LayoutInflater.from(context).inflate(R.layout.favorite_item, parent, false))
        // With no listener registered, a tap does nothing. The listener receives the position, not
        // the Favorite, and looks the item up itself.
        holder.itemView.setOnClickListener { onItemClickListener?.onItemClick(holder.adapterPosition) }
        return holder
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.title.text = items[position].title
        holder.url.text = items[position].url
    }

    override fun getItemCount(): Int = items.size
}
