/*
 * Recycler adapter for website shortcuts: each item shows its name with a logo loaded by Glide
 * into LogoTarget, and a click opens the site URL in MainActivity under the "weburl" extra.
 */
package app.ui.adapter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.valvito.app.xsbrowser.R
import cn.valvito.app.xsbrowser.mvp.model.beans.WebSiteBean
import cn.valvito.app.xsbrowser.ui.activity.MainActivity
import cn.valvito.app.xsbrowser.base.BaseAdapter
import cn.valvito.app.xsbrowser.view.recyclerview.ViewHolder
import com.bumptech.glide.Glide
import java.util.ArrayList

class WebSiteItemAdapter(val context: Context, data: ArrayList<WebSiteBean.WebSite>, layoutId: Int) : BaseAdapter<WebSiteBean.WebSite>(context, data, layoutId) {
    override fun bindData(holder: ViewHolder, data: WebSiteBean.WebSite, position: Int) {
        holder.setText(R.id.tvMainWebsiteItemName,data.webSiteName)
        val density = context.resources.displayMetrics.density
        // 24 dp converted to pixels, e.g. 72 on a screen with density 3.0.
        val size = (24 * density).toInt()
        // The logo goes to a custom target rather than an ImageView because it is drawn as the
        // name TextView's top compound drawable.
        Glide.with(context)
            .asDrawable()
            .load(data.webSiteLogo)
            .into(LogoTarget(holder,size,size,size))

        // 打开对应的网址
        holder.setOnItemClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var intent = Intent()
                intent.setClass(context, MainActivity::class.java)
                var bundle = Bundle()
                bundle.putString("weburl",data.webSiteUrl)
                intent.putExtras(bundle)
                context.startActivity(intent)
            }

        })
    }
}
