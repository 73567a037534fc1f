/*
 * Shows each recommended site of the given list as one row whose only text is the site's name.
 * RecyclerView takes the row count from getItemCount, inflates one row per holder in
 * onCreateViewHolder and sets the name in onBindViewHolder.
 */
package base.browser.app.ui.widget.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.valvito.app.xsbrowser.R
import cn.valvito.app.xsbrowser.bean.focus.FocusRecommendBean

/** The recommended sites from the server, shown by name. */
class FocusRecommendAdapter(private val context: Context, private val items: List<FocusRecommendBean.WebSite>) :
    RecyclerView.Adapter<FocusRecommendAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Looked up once per inflated row, so binding a recycled row only sets its text.
         */
        val name: TextView = view.findViewById(R.id.site_name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.custom_fcus_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.name.text = items[position].webSiteName
    }

    override fun getItemCount(): Int = items.size
}
