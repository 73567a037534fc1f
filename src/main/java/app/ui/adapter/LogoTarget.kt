/*
 * Glide target that sets a loaded drawable as the top compound drawable of the item's name
 * TextView in a recycler ViewHolder, with the drawable's intrinsic size as its bounds.
 */
package app.ui.adapter

import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.widget.TextView
import cn.valvito.app.xsbrowser.view.recyclerview.ViewHolder
import cn.valvito.app.xsbrowser.R
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class LogoTarget(private val holder: ViewHolder, private val size: Int, w: Int, h: Int) : CustomTarget<Drawable>(w, h) {
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        val rect = Rect(0, 0, resource.intrinsicWidth, resource.intrinsicHeight)
        // setCompoundDrawables uses the drawable's existing bounds, so without them the icon would
        // draw at zero size.
        resource.bounds = rect
        (holder.getView(R.id.tvMainWebsiteItemName) as TextView).setCompoundDrawables(null,resource,null,null)
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }
}
