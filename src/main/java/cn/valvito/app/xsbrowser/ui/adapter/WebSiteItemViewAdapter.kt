/*
 * Shows each website as its name with its logo drawn above the text, loading the logo through
 * Glide into the TextView's top compound drawable, and opens the site's URL through the UI
 * controller on tap. The inner target receives Glide's results and sets only the top drawable,
 * leaving the other three sides empty.
 */
package cn.valvito.app.xsbrowser.ui.adapter

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.widget.TextView

import cn.valvito.app.xsbrowser.R
import cn.valvito.app.xsbrowser.base.BaseAdapter
import cn.valvito.app.xsbrowser.mvp.model.beans.WebSiteBean.WebSite
import cn.valvito.app.xsbrowser.view.recyclerview.ViewHolder
import cn.valvito.app.xsbrowser.web.UiController

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition

class WebSiteItemViewAdapter(val context: Context, data:ArrayList<WebSite>,layoutId:Int,private val uiController: UiController)
    :BaseAdapter<WebSite>(context,data,layoutId){

    override fun bindData(holder: ViewHolder, data: WebSite, position: Int) {
        holder.setText(R.id.tvMainWebsiteItemName,data.webSiteName)
        Glide.with(context)
                .load(data.webSiteLogo)
                .into(TextViewDrawableTarget(holder.getView<TextView>(R.id.tvMainWebsiteItemName)))

        // The listener captures this item's URL when the row is bound, so a recycled row opens its
        // current site.
        holder.setOnItemClickListener {
            uiController.onWebsiteIconClicked(data.webSiteUrl)
        }

    }
    /**
     * Glide target tied to the name TextView, so every result lands on the view that was bound.
     */
    inner class TextViewDrawableTarget(view: TextView): CustomViewTarget<TextView, Drawable>(view) {
        /**
         * Failure and clearing take the logo down (for the error or placeholder drawable, if any),
         * so no cleared or other site's logo stays drawn.
         */
        override fun onLoadFailed(errorDrawable: Drawable?) {
            view.setCompoundDrawablesWithIntrinsicBounds(null, errorDrawable, null, null)
        }
        override fun onResourceCleared(placeholder: Drawable?) {
            view.setCompoundDrawablesWithIntrinsicBounds(null, placeholder, null, null)
        }

        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            // Bounds are set to the image's own size; for example, a 96×96 logo gets Rect(0, 0,
            // 96, 96), matching what setCompoundDrawablesWithIntrinsicBounds applies.
            resource.bounds = Rect(0, 0, resource.intrinsicWidth, resource.intrinsicHeight)
            view.setCompoundDrawablesWithIntrinsicBounds(null, resource, null, null)
        }
    }
}
