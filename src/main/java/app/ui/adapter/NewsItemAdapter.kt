/*
 * Recycler adapter for a news feed that picks one of three item layouts from each item's thumbnail
 * count and binds text sized by a stored zoom preference. It loads thumbnails with Glide and opens
 * the item URL in MainActivity on click. The list lives in the base class's mData: refreshData
 * replaces it, addMoreData appends to it, and both then redraw the whole list.
 */
package app.ui.adapter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.files.Preference
import cn.valvito.app.xsbrowser.base.BaseAdapter
import cn.valvito.app.xsbrowser.view.recyclerview.ViewHolder
import cn.valvito.app.xsbrowser.R
import cn.valvito.app.xsbrowser.mvp.model.beans.NewsBean
import cn.valvito.app.xsbrowser.ui.activity.MainActivity
import com.bumptech.glide.Glide
import java.util.ArrayList

class NewsItemAdapter(val context: Context,data: ArrayList<NewsBean.News>) : BaseAdapter<NewsBean.News>(context, data,-1){
    // stored text zoom, scales the item text sizes
    private var mTextZoom: Int by Preference("textZoom", 100)

    companion object {
        const val TYPE_TEXT_ONLY = 1
        const val TYPE_ONE_IMAGE = 2
        const val TYPE_THREE_IMAGE = 3
    }

    fun refreshData(newList: List<NewsBean.News>) {
        mData.clear()
        mData.addAll(newList)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return if (mData.isEmpty()) 0 else super.getItemCount()
    }

    override fun getItemViewType(position: Int): Int{
        var viewType = TYPE_THREE_IMAGE
        // Two thumbnails still use the one-image layout and show only the first; zero, or four or
        // more, fall back to text only.
        when(mData[position].miniimg.size){
            1 -> viewType = TYPE_ONE_IMAGE
            2 -> viewType = TYPE_ONE_IMAGE
            3 -> viewType = TYPE_THREE_IMAGE
            else -> viewType = TYPE_TEXT_ONLY
        }
        return viewType
    }

    private fun inflateItemView(layoutId: Int, parent: ViewGroup): View {
        // When the base adapter has no inflater, an empty View is used, so a holder is still
        // created but shows nothing.
        return mInflater?.inflate(layoutId,parent,false) ?: View(parent.context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder{
        return when(viewType){
            TYPE_ONE_IMAGE -> ViewHolder(itemView = inflateItemView(R.layout.news_item_imgs_1, parent))
            TYPE_THREE_IMAGE -> ViewHolder(itemView = inflateItemView(R.layout.news_item_imgs_3, parent))
            else -> ViewHolder(itemView = inflateItemView(R.layout.news_item_imgs_0, parent))
        }
    }

    /**
     * Text sizes follow the zoom preference: at the default 100 the title is 20sp and the source
     * and flags are 14sp.
     */
    override fun bindData(holder: ViewHolder, data: NewsBean.News, position: Int) {
        when(getItemViewType(position)){
            TYPE_ONE_IMAGE -> {
                loadImg(data.miniimg[0], holder.getView(R.id.mNewsImg1) as ImageView)
            }
            TYPE_THREE_IMAGE -> {
                // Indexes 0 to 2 exist because this branch is chosen only when exactly three
                // thumbnails are present.
                loadImg(data.miniimg[0], holder.getView(R.id.mNewsImg1) as ImageView)
                loadImg(data.miniimg[1], holder.getView(R.id.mNewsImg2) as ImageView)
                loadImg(data.miniimg[2], holder.getView(R.id.mNewsImg3) as ImageView)
            }
        }
        (holder.getView(R.id.mNewsTitle) as TextView).textSize = mTextZoom * 0.2f
        (holder.getView(R.id.mflagSourceText) as TextView).textSize = mTextZoom * 0.14f
        holder.setText(R.id.mNewsTitle,data.topic)
        holder.setText(R.id.mflagSourceText,data.source)
        // Only the string "1" shows the flag; any other value, null included, hides it. Both
        // branches set visibility because holders are reused across items.
        if("1" == data.hotnews){
            (holder.getView(R.id.mflagNewsHot) as TextView).textSize = mTextZoom * 0.14f
            holder.setViewVisibility(R.id.mflagNewsHot,View.VISIBLE)
        }else{
            holder.setViewVisibility(R.id.mflagNewsHot,View.GONE)
        }
        if("1" == data.videonews){
            (holder.getView(R.id.mflagNewsVideo) as TextView).textSize = mTextZoom * 0.14f
            holder.setViewVisibility(R.id.mflagNewsVideo,View.VISIBLE)
        }else{
            holder.setViewVisibility(R.id.mflagNewsVideo,View.GONE)
        }
        // A new listener is set on each bind, so the click opens the URL of the item this holder
        // now shows.
        holder.setOnItemClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var intent = Intent()
                intent.setClass(context, MainActivity::class.java)
                var bundle = Bundle()
                bundle.putString("weburl",data.url)
                intent.putExtras(bundle)
                context.startActivity(intent)
            }

        })
    }

    private fun loadImg(url: String, view: ImageView) {
        Glide.with(context)
            .load(url)
            .centerCrop()
            .into(view)
    }

    fun addMoreData(list: List<NewsBean.News>) {
        // Inserting at mData.size appends to the end. notifyDataSetChanged then rebinds every row,
        // not only the new ones.
        mData.addAll(mData.size, list)
        notifyDataSetChanged()
    }
}
