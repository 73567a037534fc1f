/*
 * Converts between dp and pixels using the view's density; adding 0.5 before truncating rounds
 * positive values to the nearest integer.
 */
package app.util

import android.view.View

fun View.dip2px(dp: Float): Int {
    val scale = resources.displayMetrics.density
    return (dp * scale + 0.5f).toInt()
}

fun View.px2dip(px: Float): Int {
    val scale = resources.displayMetrics.density
    return (px / scale + 0.5f).toInt()
}
