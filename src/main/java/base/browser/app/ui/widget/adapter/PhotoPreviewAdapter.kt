/*
 * Feeds a ViewPager with one ImageView per photo, filling the container and loaded by Glide from
 * the photo's media path. instantiateItem returns the page's own view as its key object, so
 * isViewFromObject compares by identity and destroyItem removes that same view.
 */
package base.browser.app.ui.widget.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import cn.valvito.app.xsbrowser.bean.setting.Photo
import com.bumptech.glide.Glide

/**
 * One full-screen page per photo.
 */
class PhotoPreviewAdapter(private val activity: Activity, private val photos: List<Photo>) : PagerAdapter() {

    override fun getCount() = photos.size

    override fun isViewFromObject(view: View, item: Any) = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val image = ImageView(activity)
        Glide.with(activity).load(photos[position].mediaPath).into(image)
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return image
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)
}
