/*
 * Rounds the corners of images loaded by Glide. The corner radius is fixed in pixels when the
 * transformation is built. Each transform paints the source through a shader onto an ARGB_8888
 * bitmap of the source's own size, taken from Glide's pool when one is available, so only the
 * rounded rectangle is drawn.
 */
package cn.valvito.app.xsbrowser.glide

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

import java.security.MessageDigest

/**
 * @desc  图片圆角
 */
class GlideRoundTransform @JvmOverloads constructor(dp: Int = 4) : BitmapTransformation() {
    /**
     * Converts dp to pixels with the system density, so the default 4 dp at density 3.0 gives 12
     * px, used for both corner axes.
     */
    private var radius: Float = Resources.getSystem().displayMetrics.density * dp

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        return roundCrop(pool, toTransform)!!
    }

    private fun roundCrop(pool: BitmapPool, source: Bitmap?): Bitmap? {
        if (source == null) return null

        var bitmap: Bitmap? = pool.get(source.width, source.height, Bitmap.Config.ARGB_8888)
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        }
        val canvas = Canvas(bitmap!!)
        val paint = Paint()
        // The rectangle below matches the source size exactly, so the clamped shader maps the
        // source pixel for pixel onto the canvas without stretching.
        paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        paint.isAntiAlias = true
        val rectF = RectF(0f, 0f, source.width.toFloat(), source.height.toFloat())
        canvas.drawRoundRect(rectF, radius, radius, paint)
        return bitmap
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {}
}
