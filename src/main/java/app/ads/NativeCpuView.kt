/*
 * Fills one recycled list row with a single native feed item from IBasicCPUData. The constructor
 * looks up every child view from the ViewHolder and then calls setItemData. That method chooses
 * image URLs and the two bottom texts according to the item's type string, then calls bindView.
 * bindView shows either one big image or three small ones, shows the play button only for videos,
 * and hides any view whose value is empty. Text sizes scale with the stored textZoom preference,
 * update times become relative Chinese phrases, and play counts are shortened with a 万 suffix.
 */
package app.ads

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.valvito.app.xsbrowser.view.recyclerview.ViewHolder
import app.files.Preference
import cn.valvito.app.xsbrowser.R
import com.baidu.mobads.nativecpu.IBasicCPUData
import com.bumptech.glide.Glide
import java.text.SimpleDateFormat
import java.util.Locale

class NativeCpuView(

    val context: Context,
    val holder: ViewHolder,
    val data: IBasicCPUData,
) {

    private var type: String? = null
    private var title: String? = null
    private var leftImageUrl: String? = null
    private var midImageUrl: String? = null
    private var rightImageUrl: String? = null

    private var mTopTextView //顶部文字
            : TextView? = null

    private var mImageLeft //左侧图片
            : ImageView? = null

    private var mImageMid //中间图片
            : ImageView? = null

    private var mImageRight //右侧图片
            : ImageView? = null

    private var mImageSingleBig //单张大图
            : ImageView? = null

    private var mBtnPlayVideo //视频模式的播放按钮
            : ImageView? = null

    private var mBottomFirstText: String? = null //底部文字一，如作者名字

    private var mBottomSecondText: String? = null //底部文字二，如更新时间、播放次数

    private var mBottomFirstView: TextView? = null //底部控件一

    private var mBottomSecondView: TextView? = null //底部控件二

    private var mDislikeButton //底部的dislike按钮
            : ImageView? = null

    /**
     * The text zoom preference defaults to 100 and is read through the delegate on each bind, so a
     * zoom of 100 gives a title size of 20 and a bottom text size of 14.
     */
    private val textZoomPreference = Preference("textZoom", 100)
    private var mTextZoom: Int by textZoomPreference


    companion object {
        /**
         * A month is fixed at 30 days and a year at 365 days, so the relative times are only
         * approximate.
         */
        const val SECONDS_PER_YEAR: Long = 60 * 60 * 24 * 365
        const val SECONDS_PER_MONTH: Long = 60 * 60 * 24 * 30
        const val SECONDS_PER_DAY: Long = 60 * 60 * 24
        const val SECONDS_PER_HOUR = 60 * 60.toLong()
        const val SECONDS_PER_MINUTE = 60.toLong()
    }

    init {
        // The views are cast as nullable here, but bindView dereferences all of them with !!, so
        // the row layout must contain every one of these ids or binding throws.
        mTopTextView = holder.getView(R.id.top_text_view) as TextView?
        mImageLeft = holder.getView(R.id.image_left) as ImageView?
        mImageMid = holder.getView(R.id.image_mid) as ImageView?
        mImageRight = holder.getView(R.id.image_right) as ImageView?
        mImageSingleBig = holder.getView(R.id.image_big_pic) as ImageView?
        mBtnPlayVideo = holder.getView(R.id.video_play) as ImageView?
        mBottomFirstView = holder.getView(R.id.bottom_first_text) as TextView?
        mBottomSecondView = holder.getView(R.id.bottom_second_text) as TextView?
        mDislikeButton = holder.getView(R.id.dislike_icon) as ImageView?
        setItemData()
    }

    /**
     * Only the four known types set the bottom texts; any other type leaves their previous values,
     * which are null on the first call, so both bottom views are hidden.
     */
    fun setItemData() {
        type = data.type
        title = data.title
        readImageUrls(data)
        if ("ad".equals(type, ignoreCase = true)) {
            mBottomFirstText = data.brandName
            if (TextUtils.isEmpty(mBottomFirstText)) {
                // An ad with an empty brand name shows "精选推荐" followed by "广告".
                mBottomFirstText = "精选推荐"
            }
            mBottomSecondText = "广告"
        } else if ("news".equals(type, ignoreCase = true)) {
            mBottomFirstText = data.author
            mBottomSecondText = getTransformedDateString(data.updateTime)
        } else if ("image".equals(type, ignoreCase = true)) {
            mBottomFirstText = data.author
            mBottomSecondText = getTransformedDateString(data.updateTime)
        } else if ("video".equals(type, ignoreCase = true)) {
            mBottomFirstText = data.author
            mBottomSecondText = getFormatPlayCounts(data.playCounts)
        }
        bindView()
    }

    private fun readImageUrls(data: IBasicCPUData) {
        val imageUrls = data.getImageUrls()
        val smallImageUrlList = data.getSmallImageUrls()
        // Three small images take priority over the big image list. The empty strings set for the
        // mid and right URLs are what bindView uses to pick the single-image template.
        if (smallImageUrlList != null && smallImageUrlList.size > 2) { //如果有三张小图
            leftImageUrl = smallImageUrlList[0]
            midImageUrl = smallImageUrlList[1]
            rightImageUrl = smallImageUrlList[2]
        } else if (imageUrls != null && imageUrls.size > 0) {
            leftImageUrl = imageUrls[0]
            midImageUrl = ""
            rightImageUrl = ""
        } else { //如果没有图
            // If the thumb URL is also empty, bindData2View hides the big image, so the row shows
            // no picture.
            leftImageUrl = data.getThumbUrl() //读取thumb图
            midImageUrl = ""
            rightImageUrl = ""
        }
    }


    private fun bindView() {

        val isAd = "ad".equals(type, ignoreCase = true)
        val isVideo = "video".equals(type, ignoreCase = true)

        // The title must be non-null here, or this line throws.
        bindData2View(mTopTextView!!, title!!, 1, true)

        // One empty URL is enough to choose the single-image template; in that case the big view
        // shows the left URL.
        if (TextUtils.isEmpty(midImageUrl) || TextUtils.isEmpty(rightImageUrl)) { //单图模板
            bindData2View(mImageSingleBig!!, leftImageUrl, 2)

            mImageLeft!!.visibility = View.GONE
            mImageMid!!.visibility = View.GONE
            mImageRight!!.visibility = View.GONE
        } else { //三小图模板
            bindData2View(mImageLeft!!, leftImageUrl!!, 2)
            bindData2View(mImageMid!!, midImageUrl!!, 2)
            bindData2View(mImageRight!!, rightImageUrl!!, 2)

            mImageSingleBig!!.visibility = View.GONE
        }
        // The visibility is set on every bind, so a recycled row that last showed a video loses
        // its play button.
        mBtnPlayVideo!!.visibility = if (isVideo) View.VISIBLE else View.GONE

        bindData2View(mBottomFirstView!!, mBottomFirstText, 1, false)
        bindData2View(mBottomSecondView!!, mBottomSecondText, 1, false)
    }

    /**
     * This overload binds without title sizing, which is what image views need.
     */
    private fun bindData2View(view: View, value: String?, type: Int) {
        bindData2View(view, value, type, false)
    }

    private fun bindData2View(
        view: View,
        value: String?,
        type: Int,
        isTitle: Boolean,
    ) {
        // A null or empty value hides the view instead of clearing it, so a recycled row shows no
        // leftover text or image.
        if (TextUtils.isEmpty(value)) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
            // Type 1 sets text and type 2 loads an image; any other value only makes the view
            // visible.
            if (type == 1) { // 文字
                if (isTitle) {
                    (view as TextView).textSize = mTextZoom * 0.2f
                } else {
                    (view as TextView).textSize = mTextZoom * 0.14f
                }
                view.text = value
            } else if (type == 2) { // 图片
                // Glide loads the image asynchronously and center-crops it into the ImageView.
                Glide.with(context)
                    .load(value)
                    .centerCrop()
                    .into(view as ImageView)
            }
        }
    }


    /**
     * 将原始的时间更新字符串转换成 "xdays/hours/minutes"之前
     *
     * @param updateTime 拿到的原始的时间更新字符串
     * @return 转换后的字符串
     */
    private fun getTransformedDateString(updateTime: String): String {
        var timeBefore: String
        var timeDiff: Long
        try {
            // The parse uses the device's default time zone and expects input such as "2023-01-05
            // 14:30".
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)
            val testDate = format.parse(updateTime)
            // A null parse result is returned as the raw string unchanged.
            val timeStamp = testDate?.time ?: return updateTime
            timeDiff = (System.currentTimeMillis() - timeStamp)
            // A time in the future is also shown as the raw string.
            if (timeDiff < 0) return updateTime
            // For example, a difference of 5,400,000 ms becomes 5400 s. That is not under an hour,
            // so it becomes 5400/3600 = "1小时前", truncated rather than rounded.
            timeDiff /= 1000 // 秒前
            if (timeDiff < SECONDS_PER_MINUTE)
                timeBefore = "刚刚"
            else if (timeDiff < SECONDS_PER_HOUR)
                timeBefore =
                    (timeDiff / SECONDS_PER_MINUTE).toInt().toString() + "分钟前"
            else if (timeDiff < SECONDS_PER_DAY)
                timeBefore =
                    (timeDiff / SECONDS_PER_HOUR).toInt().toString() + "小时前"
            else if (timeDiff < SECONDS_PER_MONTH)
                timeBefore =
                    (timeDiff / SECONDS_PER_DAY).toInt().toString() + "天前"
            else if (timeDiff < SECONDS_PER_YEAR)
                timeBefore =
                    (timeDiff / SECONDS_PER_MONTH).toInt().toString() + "月前"
            else
                timeBefore =
                    (timeDiff / SECONDS_PER_YEAR).toInt().toString() + "年前"
        } catch (e: Throwable) {
            // Any parse or format failure falls back to showing the original string.
            return updateTime
        }
        return timeBefore
    }


    /**
     * 将int类型的播放数字转成 "xx.x万"，如果小于1万则直接显示数字
     *
     * @param playCounts 播放次数
     * @return 转换后的String
     */
    private fun getFormatPlayCounts(playCounts: Int): String {
        // For example, 123456 gives "播放: 12.3万", 120000 gives "播放: 12万" and 100500 gives "播放:
        // 10.0万". The decimal digit is truncated, not rounded.
        val sb = StringBuilder("播放: ")
        // Negative counts display as 0.
        if (playCounts < 0) {
            sb.append(0)
        } else if (playCounts < 10000) {
            sb.append(playCounts)
        } else {
            sb.append(playCounts / 10000)
            if (playCounts % 10000 > 0) {
                sb.append(".")
                sb.append((playCounts % 10000) / 1000)
            }
            sb.append("万")
        }
        return sb.toString()
    }

}
