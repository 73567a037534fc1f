// Stand-in for Umeng share's com.umeng.socialize.media.UMImage (Umeng is not served): a picture to
// share, from a bitmap or a drawable resource.
package com.umeng.socialize.media

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

class UMImage private constructor(private val context: Context, private val bitmap: Bitmap?, private val resId: Int) {
    /**
     * Umeng also offers URL and File constructors; this stub doesn't.
     */
    constructor(context: Context, bitmap: Bitmap) : this(context, bitmap, 0)
    constructor(context: Context, resId: Int) : this(context, null, resId)

    internal fun toBitmap(): Bitmap? = bitmap ?: BitmapFactory.decodeResource(context.resources, resId)
}
