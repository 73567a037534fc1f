/*
 * The picture picker's image loader. Instances come only from create, because the constructor is
 * private.
 */
package app.client.browser.core.util

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.luck.picture.lib.engine.ImageEngine

/**
 * The picker's image loader: draws a picture into an ImageView through Glide.
 */
class PictureImageEngine private constructor() : ImageEngine {

    /**
     * Glide ties the load to the context's lifecycle and draws the result into imageView.
     */
    fun loadImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }

    companion object {
        fun create(): PictureImageEngine = PictureImageEngine()
    }
}
