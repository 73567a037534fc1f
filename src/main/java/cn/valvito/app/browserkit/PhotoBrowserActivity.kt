/*
 * Shows a full-screen, swipeable gallery of images whose URLs come in through the launching
 * Intent, opening on the page whose URL matches the "curImageUrl" extra. A ViewPager adapter
 * builds one zoomable PhotoView per page and loads it with Glide. Glide callbacks and page changes
 * share the initialedPositions array to decide whether the single centered loading spinner or
 * error image is shown. setPrimaryItem keeps curPage pointing at the visible view, and the save
 * and share buttons read its bitmap. A static reference to the live activity is kept for outside
 * callers.
 */
package cn.valvito.app.browserkit

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bm.library.PhotoView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import lib.common.base.utils.ImageSaveUtils
import lib.common.base.utils.ToastUtils

/**
 * 图片查看
 */
class PhotoBrowserActivity : AppCompatActivity() {

    companion object {
        /**
         * This holds the most recently created instance, and onCreate sets it; onDestroy clears it.
         */
        private var instance: PhotoBrowserActivity? = null
        fun getInstance(): PhotoBrowserActivity? = instance
    }

    /**
     * Each view lookup is deferred until first use, so these properties must not be read before
     * setContentView in onCreate. They hold platform types, which is why callers use safe calls.
     */
    private val crossImgLazy = lazy { findViewById<ImageView>(R.id.crossImgView) }
    private val crossImg
        get() = crossImgLazy.value

    private val centerImgLazy = lazy { findViewById<ImageView>(R.id.centerImg) }
    private val centerImg
        get() = centerImgLazy.value

    private val photoOrderImgLazy = lazy { findViewById<TextView>(R.id.photoOrderImg) }
    private val photoOrderImg
        get() = photoOrderImgLazy.value

    private val saveImgLazy = lazy { findViewById<TextView>(R.id.saveImg) }
    private val saveImg
        get() = saveImgLazy.value

    private val shareImgLazy = lazy { findViewById<TextView>(R.id.shareImg) }
    private val shareImg
        get() = shareImgLazy.value

    private var curImageUrl: String? = null
    private var imageUrls = arrayOf<String>()

    private var curPosition = -1
    /**
     * Load-state table with one slot per URL. Slot i holds i once page i has finished (loaded,
     * failed or had an empty URL), and -1 otherwise. With three pages and only page 1 done, it
     * reads [-1, 1, -1]. Using -1 rather than 0 keeps page 0's finished state distinguishable.
     */
    private var initialedPositions: IntArray? = null
    private var objectAnimator: ObjectAnimator? = null
    /**
     * The view the pager currently shows, kept up to date by setPrimaryItem and read by save and
     * share.
     */
    private var curPage: View? = null
    private var imgPager: ViewPager? = null

    fun occupyOnePosition(currentPosition: Int) {
        initialedPositions!![currentPosition] = currentPosition
    }

    /**
     * Called when the pager destroys a page, so returning to it shows the spinner until its new
     * load reports back.
     */
    fun releaseOnePosition(currentPosition: Int) {
        initialedPositions!![currentPosition] = -1
    }

    fun hideLoadingAnimation() {
        releaseResource()
        centerImg?.visibility = View.GONE
    }

    /**
     * Must run after the array is allocated. A fresh IntArray is all zeros, which would otherwise
     * mark page 0 as already finished.
     */
    fun initInitialedPositions() {
        (0 until (initialedPositions!!.size)).forEach {
            initialedPositions!![it] = -1
        }
    }

    /**
     * Cancels the rotation and any view animation but leaves the spinner visible;
     * hideLoadingAnimation handles hiding.
     */
    fun releaseResource() {
        if (objectAnimator != null) {
            objectAnimator?.cancel()
        }
        if (centerImg?.animation != null) {
            centerImg?.animation?.cancel()
        }
    }

    /**
     * Linear search for the first URL equal to curImageUrl, so with duplicates the earliest index
     * wins. For URLs [a, b, c] and curImageUrl b it returns 1. A null or unmatched URL gives -1.
     */
    fun returnClickedPosition(): Int {
        if (curImageUrl != null) {
            (imageUrls.indices).forEach {
                if (curImageUrl == imageUrls[it]) {
                    return it
                }
            }
        } else {
            return -1
        }
        return -1
    }

    /**
     * Takes the visible page's drawable as a bitmap. If there is no page or no drawable yet,
     * nothing happens.
     */
    fun savePhotoToLocal() {
        (curPage as PhotoView?)?.let {
            val bitmap: Bitmap? = it.drawable?.toBitmap()
            bitmap?.let {
                ImageSaveUtils.save(this@PhotoBrowserActivity, bitmap, object : ImageSaveUtils.SaveCallback {
                    override fun onSuccess() {
                        // Both save callbacks post their toast through runOnUiThread, so it shows
                        // correctly whichever thread the saver calls back on.
                        runOnUiThread {
                            Toast.makeText(
                                this@PhotoBrowserActivity,
                                "图片保存成功,请到相册查看!",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }

                    override fun onFailure() {
                        runOnUiThread {
                            Toast.makeText(
                                this@PhotoBrowserActivity,
                                "图片保存失败,请重试!",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                })
            }
        }
    }

    /**
     * Shares the visible page's bitmap through the share panel limited to the listed platforms.
     * Without a page or a drawable, no panel opens.
     */
    fun shareImage() {
        (curPage as PhotoView?)?.let {
            val bitmap: Bitmap? = it.drawable?.toBitmap()
            bitmap?.let {
                val shareItem = UMImage(this@PhotoBrowserActivity, it)
                ShareAction(this@PhotoBrowserActivity)
                    .withMedia(shareItem)
                    .withText("XS浏览器")
                    .setDisplayList(
                        SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.DINGTALK, SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL,
                        SHARE_MEDIA.MORE
                    )
                    .setCallback(object : UMShareListener {
                        override fun onResult(media: SHARE_MEDIA?) {

                        }

                        override fun onCancel(media: SHARE_MEDIA?) {

                        }

                        override fun onError(media: SHARE_MEDIA?, throwable: Throwable?) {
                            // Errors that carry no message are dropped silently, and the other
                            // share callbacks do nothing.
                            if (!throwable?.message.isNullOrEmpty()) {
                                ToastUtils.show(this@PhotoBrowserActivity, throwable?.message ?: "分享失败,请重试!")
                            }
                        }

                        override fun onStart(media: SHARE_MEDIA?) {

                        }

                    })
                    .open()
            }
        }
    }

    /**
     * Leaves centerImg visible showing the error image, with any rotation stopped.
     */
    fun showErrorLoading() {
        centerImg?.visibility = View.VISIBLE
        releaseResource()
        centerImg?.let {
            it.setImageResource(R.drawable.load_error)
        }
    }

    @SuppressLint("ObjectAnimatorBinding")
    fun showLoadingAnimation() {
        centerImg?.visibility = View.VISIBLE
        centerImg?.let {
            it.setImageResource(R.drawable.loading)
        }
        // The animator is built once and reused: a full turn every 2000 ms, repeating forever
        // (-1). setAutoCancel makes starting it cancel other running animators on the same target
        // and property.
        if (objectAnimator == null) {
            objectAnimator = ObjectAnimator.ofFloat(centerImg, "rotation", 0f, 360f)
            objectAnimator?.let {
                it.duration = 2000
                it.repeatCount = -1
                it.setAutoCancel(true)
            }
        }
        objectAnimator?.start()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards results so the share SDK can finish flows it started in other apps' activities.
        UMShareAPI.get(this@PhotoBrowserActivity).onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        instance = this
        // Window features must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_photo_browser)
        upSystemUiVisibility()

        imageUrls = intent.getStringArrayExtra("imageUrls") ?: arrayOf()
        curImageUrl = intent.getStringExtra("curImageUrl")
        Log.e("imageUrls", imageUrls.joinToString(","))
        imgPager = findViewById(R.id.imgPager)
        // One slot per URL, and the empty array when no URLs were passed.
        initialedPositions = IntArray(imageUrls.size)
        initInitialedPositions()
        saveImg?.setOnClickListener {
            savePhotoToLocal()
        }
        shareImg?.setOnClickListener {
            shareImage()
        }

        crossImg?.setOnClickListener {
            finish()
        }

        imgPager?.let {
            // 15 dp gap between pages, converted to pixels; at density 3.0 this is 45 px.
            it.pageMargin = (15 * resources.displayMetrics.density).toInt()
            it.adapter = object : PagerAdapter() {
                override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                    // Marks the page unfinished before removing its view.
                    releaseOnePosition(position)
                    container.removeView(`object` as View?)
                }

                override fun getCount(): Int {
                    return imageUrls.size
                }

                override fun instantiateItem(container: ViewGroup, position: Int): Any {
                    // Every page gets a fresh PhotoView with zooming switched on. The view itself
                    // is returned as the page key, matching isViewFromObject.
                    val rootView = PhotoView(this@PhotoBrowserActivity)
                    rootView.enable()
                    rootView.scaleType = ImageView.ScaleType.FIT_CENTER
                    val imageUrl = imageUrls[position]
                    if (!TextUtils.isEmpty(imageUrl)) {
                        Glide.with(this@PhotoBrowserActivity).load(imageUrl).dontAnimate()
                            .listener(object : RequestListener<Drawable> {
                                override fun onResourceReady(
                                    resource: Drawable?,
                                    model: Any?,
                                    target: Target<Drawable>?,
                                    dataSource: DataSource?,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    // Returning false lets Glide still put the drawable into the
                                    // view. The spinner is hidden only when this page is the one
                                    // being viewed.
                                    occupyOnePosition(position)
                                    if (position == curPosition) {
                                        hideLoadingAnimation()
                                    }
                                    return false
                                }

                                override fun onLoadFailed(
                                    e: GlideException?,
                                    model: Any?,
                                    target: Target<Drawable>?,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    // A failed page counts as finished, so swiping to it starts
                                    // no spinner, and only the page being viewed shows the error.
                                    occupyOnePosition(position)
                                    if (position == curPosition) {
                                        // hideLoadingAnimation hides centerImg, so
                                        // showErrorLoading must come after it to make the error
                                        // image visible again.
                                        hideLoadingAnimation()
                                        showErrorLoading()
                                    }
                                    return false
                                }
                            }).into(rootView)
                    } else {
                        // An empty URL is finished immediately and shows the error drawable
                        // directly on the page, not on centerImg.
                        occupyOnePosition(position)
                        if (position == curPosition) {
                            hideLoadingAnimation()
                        }
                        rootView.setImageResource(R.drawable.load_error)
                    }
                    container.addView(rootView)
                    return rootView
                }

                override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
                    curPage = `object` as View
                }

                override fun isViewFromObject(view: View, `object`: Any): Boolean {
                    return view === `object`
                }
            }
        }

        // Falls back to the first page when the clicked URL is missing or absent from the list.
        // The same index drives the pager, its tag and the counter text.
        curPosition = if (returnClickedPosition() != -1) returnClickedPosition() else 0
        imgPager?.currentItem = curPosition
        imgPager?.tag = curPosition

        // The spinner stays hidden only if this page's load has already been recorded as finished,
        // or if there is no page at all.
        if (imageUrls.isNotEmpty() && initialedPositions!![curPosition] != curPosition) {
            showLoadingAnimation()
        }

        // One-based counter, e.g. index 2 of 5 URLs shows "3/5".
        photoOrderImg.text = "${curPosition + 1}/${imageUrls.size}"
        imgPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Checks the load table before curPosition is updated. Glide callbacks compare
                // against curPosition, so once the new position is stored they control the spinner
                // for this page.
                if (initialedPositions!![position] != position) {
                    showLoadingAnimation()
                } else {
                    hideLoadingAnimation()
                }
                curPosition = position
                photoOrderImg.text = "${position + 1}/${imageUrls.size}"
                imgPager?.tag = position
            }

        })
    }

    override fun onDestroy() {
        releaseResource()
        curPage = null
        // Clears the static reference only if it still points here, so a newer instance created
        // first is not dropped.
        if (instance === this) {
            instance = null
        }
        imgPager?.let {
            it.removeAllViews()
            imgPager = null
        }
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back closes the viewer. Other keys return false without calling super, so this method
        // handles none of them.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }
        return false
    }

    /**
     * Lets content lay out under a transparent status bar and navigation bar. On API 23 and above
     * it also asks for dark status-bar icons.
     */
    fun upSystemUiVisibility() {
        window.clearFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
        )
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility =
                window.decorView.systemUiVisibility
                    .or(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        }
        window.statusBarColor = ContextCompat.getColor(this, R.color.transparent)
        window.navigationBarColor = ContextCompat.getColor(this, R.color.transparent)
    }
}
