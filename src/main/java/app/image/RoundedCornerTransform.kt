/*
 * A Glide bitmap transformation that redraws the source onto an ARGB_8888 bitmap of the same size,
 * shaped as a rounded rectangle. transform ignores the requested output size and passes only the
 * pool and the source to roundCorners. The radius field sets both the drawn corners and the disk
 * cache key.
 */
package app.image

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * For example, the default pixelSize of 4 on a screen of density 2.0 gives a radius of 8f.
 */
class RoundedCornerTransform @JvmOverloads constructor(pixelSize: Int = 4) : BitmapTransformation() {

    // Corner radius in pixels, scaled by the screen density
    @JvmField
    var radius: Float = pixelSize * Resources.getSystem().displayMetrics.density

    // The class name and the radius, so images rounded differently are cached apart.
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update((javaClass.name + radius).toByteArray(Key.CHARSET))
    }

    public override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap? {
        return roundCorners(pool, toTransform)
    }

    private fun roundCorners(pool: BitmapPool, bitmap: Bitmap?): Bitmap? {
        bitmap ?: return null
        // A pooled bitmap of the source's size is reused when the pool has one; otherwise a new
        // bitmap is created.
        val result = pool.get(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
                ?: Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val paint = Paint()
        paint.shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        paint.isAntiAlias = true
        val rectF = RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
        canvas.drawRoundRect(rectF, radius, radius, paint)
        return result
    }
}
