// Stand-in for PhotoView's com.bm.library.PhotoView (not served): an ImageView that, once enabled,
// zooms its picture with a two-finger pinch.
package com.bm.library

import android.content.Context
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.ImageView

class PhotoView(context: Context) : ImageView(context) {
    private var zoomEnabled = false
    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val scale = (scaleX * detector.scaleFactor).coerceIn(1f, 4f)
            pivotX = detector.focusX
            pivotY = detector.focusY
            scaleX = scale
            scaleY = scale
            return true
        }
    })

    /** Turns pinch zoom on. */
    fun enable() {
        zoomEnabled = true
    }

    /**
     * Only pinch zooms here, from 1x to 4x on the whole view; the library's PhotoView also pans
     * and zooms on double tap.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!zoomEnabled) return super.onTouchEvent(event)
        scaleDetector.onTouchEvent(event)
        return true
    }
}
