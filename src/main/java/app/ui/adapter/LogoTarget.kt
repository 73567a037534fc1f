package app.ui.adapter

import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.widget.TextView
import app.view.recyclerview.ViewHolder
import cn.valvito.app.xsbrowser.R
import g.d.a.v.l.e_2
import g.d.a.v.m.f_2

class LogoTarget(private val holder: ViewHolder, private val size: Int, w: Int, h: Int) : e_2<Drawable>(w, h) {
    override fun a(resource: Drawable, transition: f_2<in Drawable>?) {
        // setCompoundDrawables draws only with bounds set. Using the intrinsic size shows the logo
        // unscaled.
        val rect = Rect(0, 0, resource.intrinsicWidth, resource.intrinsicHeight)
        resource.bounds = rect
        (holder.getView(R.id.tvMainWebsiteItemName) as TextView).setCompoundDrawables(null,resource,null,null)
    }

    override fun c(placeholder: Drawable?) {
    }
}
