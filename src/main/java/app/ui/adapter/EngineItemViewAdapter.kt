/*
 * Lists search engines as rows and lets the user pick one. Each row shows an engine's name and
 * icon, plus a check mark when its name matches the stored selection. Tapping a row writes that
 * engine's name and URL into the two Preference-delegated properties and rebinds every row, so the
 * check mark moves to the new choice.
 */
package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import app.files.Preference
import cn.valvito.app.xsbrowser.base.BaseAdapter
import cn.valvito.app.xsbrowser.view.recyclerview.ViewHolder

import cn.valvito.app.xsbrowser.R
import cn.valvito.app.xsbrowser.mvp.model.beans.EngineBean

import com.bumptech.glide.Glide

import java.util.ArrayList

class EngineItemViewAdapter(val context: Context,data: ArrayList<EngineBean.Engine>): BaseAdapter<EngineBean.Engine>(context,data, -1) {
    private val searchFlagDelegate = Preference(
        "set_search",
        "百度搜索"
    )

    /**
     * Read and written through searchFlagDelegate under the key set_search; bindData compares it
     * with each row's engineName.
     */
    private var searchFlag by searchFlagDelegate
    private val searchUrlDelegate = Preference(
        "set_searchUrl",
        "https://www.baidu.com/s?wd="
    )

    /**
     * Written together with searchFlag on a click, so the chosen engine's name and URL stay
     * paired; this adapter never reads it.
     */
    private var searchUrl by searchUrlDelegate

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(inflateItemView(R.layout.setting_engine_item,parent))
    }

    /**
     * Falls back to a bare View built from the parent's context when mInflater is null, so a View
     * is returned in both cases.
     */
    private fun inflateItemView(layoutId: Int, group: ViewGroup): View {
        val inflater: LayoutInflater? = mInflater
        val view: View?
        if (inflater != null) {
            view = inflater.inflate(layoutId, group, false)
        } else {
            view = null
        }
        return view ?: View(group.context)
    }

    override fun bindData(holder: ViewHolder, data: EngineBean.Engine, position: Int) {
        // If the stored name equals this row's engineName, the check image shows; other rows get
        // INVISIBLE, which keeps their space so the row layouts stay aligned.
        if(searchFlag == data.engineName){
            holder.getView<ImageView>(R.id.engine_choosen_img).visibility = View.VISIBLE
        }else{
            holder.getView<ImageView>(R.id.engine_choosen_img).visibility = View.INVISIBLE
        }
        // The URL text is still set below but stays hidden.
        holder.getView<TextView>(R.id.engine_url_tv).visibility = View.INVISIBLE
        holder.setText(R.id.engine_name_tv, data.engineName)
        holder.setText(R.id.engine_url_tv, data.engineUrl)
        loadImage(data.engineIcon, holder.getView<ImageView>(R.id.engine_icon))
        holder.getView<LinearLayout>(R.id.engine_layout).setOnClickListener {
            searchFlag = data.engineName
            searchUrl = data.engineUrl
            // Rebinding all rows is what clears the check mark from the previously chosen row.
            notifyDataSetChanged()
        }
    }

    /**
     * Glide loads the icon URL asynchronously and center-crops it into the view.
     */
    private fun loadImage(url:String, view:ImageView){
        Glide.with(context).load(url)
            .centerCrop()
            .into(view)
    }
}
