/*
 * Caches the display metrics of a context and scales sizes designed for a 1080x1920 layout to the
 * real screen in proportion. initScreenMetrics must run before dp2px or any scale call, otherwise
 * their !! operators throw NullPointerException.
 */
package app.files

import android.content.Context
import android.util.DisplayMetrics

object ScreenUtils {

    private var displayMetrics: DisplayMetrics? = null
    var screenWidth: Int? = null
        private set
    var screenHeight: Int? = null
        private set
    private var screenDensity: Int? = null

    fun initScreenMetrics(context: Context) {
        val resources = context.resources
        displayMetrics = resources.displayMetrics
        screenWidth = displayMetrics?.widthPixels
        screenHeight = displayMetrics?.heightPixels
        screenDensity = displayMetrics?.densityDpi
    }

    fun dp2px(dp: Int): Int? {
        // Adds 0.5 before truncating, so the result rounds to the nearest pixel. For example, 10
        // dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (dp * displayMetrics?.density!! + 0.5f).toInt()
    }

    private val designWidth: Int = 1080
    private val designHeight: Int = 1920

    /**
     * 高度与目标向量（1920）的比例值
     *
     * @param receivedHeight 接收到的高度值
     * @return int
     */
    fun scaleHeight(receivedHeight: Int): Int? {
        // Delegates to scaleHeight2, which applies the 1920 design height.
        return scaleHeight2(receivedHeight)
    }

    /**
     * 高度与目标向量（1920）的比例值
     *
     * @param receivedHeight 接收到的高度值
     * @return int
     */
    fun scaleHeight2(receivedHeight: Int): Int? {
        return scaleHeight(receivedHeight, designHeight.toFloat())
    }

    /**
     * 高度与标准（目标）向量的比例值
     *
     * @param receivedHeight     接收到的高度值
     * @param targetVectorHeight 目标向量值
     * @return int
     */
    fun scaleHeight(receivedHeight: Int, targetVectorHeight: Float): Int? {
        // Float division keeps the fraction: 960 / 1920f = 0.5, and times a 2340 px screen height
        // that gives 1170. The product is then truncated.
        return ((receivedHeight / targetVectorHeight) * screenHeight!!).toInt()
    }

    /**
     * @param receivedWidth 接收到的宽度值
     * @return int 宽度与目标向量（1080）的比例值
     */
    fun scaleWidth(receivedWidth: Int): Int? {
        return scaleWidth(receivedWidth, designWidth.toFloat())
    }

    /**
     * @param receivedWidth     接收到的宽度值
     * @param targetVectorWidth 目标向量值
     * @return int 宽度与标准（目标）向量的比例值
     */
    fun scaleWidth(receivedWidth: Int, targetVectorWidth: Float): Int? {
        // For example, 540 on a 720 px wide screen gives 540 / 1080f * 720 = 360.
        return ((receivedWidth / targetVectorWidth) * screenWidth!!).toInt()
    }
}
