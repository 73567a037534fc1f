/*
 * Binds news items to a list in one of three row layouts picked by thumbnail count, loads
 * thumbnails with Glide, and sends a tap on a row to the UI controller with that item's URL.
 * getItemViewType maps the thumbnail count to a type, onCreateViewHolder inflates that type's
 * layout, and bindData repeats the lookup to fill only the image slots that layout has. The items
 * in mData are replaced by refreshData or extended by addMoreData, and each of them redraws the
 * whole list.
 */
package cn.valvito.app.xsbrowser.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import cn.valvito.app.xsbrowser.R
import cn.valvito.app.xsbrowser.base.BaseAdapter
import cn.valvito.app.xsbrowser.mvp.model.beans.NewsBean
import cn.valvito.app.xsbrowser.view.recyclerview.ViewHolder
import cn.valvito.app.xsbrowser.web.UiController

import com.bumptech.glide.Glide

/**
 * 新闻总列表适配器
 * 分为三类样式
 */
class NewsItemViewAdapter(val context: Context, data: ArrayList<NewsBean.News>,private val uiController: UiController):
BaseAdapter<NewsBean.News>(context,data,-1){
    /**
     * Row types; a type with no case of its own falls back to the text layout.
     */
    companion object {
        private const val TEXT_NEWS = 1
        private const val ONE_PICTURE_NEWS = 2
        private const val THREE_PICTURE_NEWS = 3
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (viewType) {
            TEXT_NEWS -> {
                ViewHolder(inflaterView(R.layout.news_item_imgs_0, parent))
            }
            ONE_PICTURE_NEWS -> {
                ViewHolder(inflaterView(R.layout.news_item_imgs_1, parent))
            }
            THREE_PICTURE_NEWS -> {
                ViewHolder(inflaterView(R.layout.news_item_imgs_3, parent))

            }
            else -> {
                ViewHolder(inflaterView(R.layout.news_item_imgs_0, parent))
            }
        }
    }
    private fun inflaterView(mLayoutId: Int, parent: ViewGroup): View {
        // With no inflater, an empty View is returned, which lacks the row's child views.
        return mInflater?.inflate(mLayoutId, parent, false) ?: View(parent.context)
    }

    override fun getItemViewType(position: Int): Int {
        // One or two thumbnails use the single-image row, which shows only the first; three use
        // the three-image row; zero or more than three show text only. For example, 2 thumbnails
        // give ONE_PICTURE_NEWS.
        return when (mData[position].miniimg.size) {
            1,2 ->{
                ONE_PICTURE_NEWS
            }
            3 -> {
                THREE_PICTURE_NEWS
            }
            else -> {
                TEXT_NEWS
            }
        }
    }

    override fun bindData(holder: ViewHolder, data: NewsBean.News, position: Int) {

        // Text rows load no image; the image slots are filled before the shared fields below.
        when (getItemViewType(position)) {
            ONE_PICTURE_NEWS -> {
                loadImg(data.miniimg[0] , holder.getView<ImageView>(R.id.mNewsImg1))
            }
            THREE_PICTURE_NEWS -> {
                loadImg(data.miniimg[0] , holder.getView<ImageView>(R.id.mNewsImg1))
                loadImg(data.miniimg[1], holder.getView<ImageView>(R.id.mNewsImg2))
                loadImg(data.miniimg[2], holder.getView<ImageView>(R.id.mNewsImg3))
            }
        }

        //公共部分
        holder.setText(R.id.mNewsTitle, data.topic)
        holder.setText(R.id.mflagSourceText, data.source)
        // The flags are compared with the string "1"; any other value, including null, hides the
        // badge.
        if ("1" == data.hotnews) {
            holder.setViewVisibility(R.id.mflagNewsHot, View.VISIBLE)

        } else {
            holder.setViewVisibility(R.id.mflagNewsHot, View.GONE)
        }
        if ("1" == data.videonews) {
            holder.setViewVisibility(R.id.mflagNewsVideo, View.VISIBLE)
        } else {
            holder.setViewVisibility(R.id.mflagNewsVideo, View.GONE)
        }
        holder.setOnItemClickListener {
            uiController.onWebsiteIconClicked(data.url)
        }
    }

    override fun getItemCount(): Int {
        // An empty list reports zero without asking the base adapter.
        return if (mData.isEmpty()){
            0
        }else{
            super.getItemCount()
        }

    }

    private fun loadImg(url:String,view:ImageView){
        Glide.with(context)
                .load(url)
                .centerCrop()
                .into(view)
    }

    fun addMoreData(list: List<NewsBean.News>){
        val start = mData.size
        // Appends after the last item; notifyDataSetChanged rebinds every row, not only the new
        // ones.
        mData.addAll(start,list)
        notifyDataSetChanged()
    }


    fun refreshData(newList:List<NewsBean.News>){
        // Clearing first means the new list fully replaces the old items.
        mData.clear()
        mData.addAll(newList)
        notifyDataSetChanged()
    }

}
