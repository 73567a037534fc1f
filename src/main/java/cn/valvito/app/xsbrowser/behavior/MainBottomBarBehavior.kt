/*
 * Drives the bottom bar's inner buttons from the vertical position of the head layout it depends
 * on in a CoordinatorLayout. Each layout pass caches the bar's child views, and each move of the
 * head layout turns its translationY into a rate between -1 (fully expanded) and 0 (collapsed).
 * That rate fades the forward, back and window-count buttons, slides the menu button sideways by
 * up to a fifth of the screen width and raises the three news buttons at different speeds. Child
 * views that are not found are skipped.
 */
package cn.valvito.app.xsbrowser.behavior

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.util.getScreenSize
import cn.valvito.app.xsbrowser.R
import cn.valvito.app.xsbrowser.behavior.base.ViewOffsetBehavior
import java.lang.ref.WeakReference

class MainBottomBarBehavior(private val context: Context, attrs : AttributeSet?) : ViewOffsetBehavior<View>(context, attrs) {

    /**
     * Read once at construction and used only to size the menu button's sideways slide.
     */
    private val mScreenWidth = context.getScreenSize().x
    /**
     * Held weakly so the behavior does not keep the bar view alive; refreshed on every layout
     * pass.
     */
    private var childRef: WeakReference<View>? = null
    private var ivForward : View? = null
    private var ivBack : View? = null
    private var ivMenu : View? = null
    private var flWindowNum : View? = null
    private var tvHeadline : View? = null
    private var tvVideo : View? = null
    private var tvSubscribe : View? = null

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        return isDependOn(dependency)
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        updateViewsByOffset(parent, child, dependency)

        // False tells CoordinatorLayout the bar itself was not resized or moved; only views inside
        // it are transformed.
        return false
    }

    private fun isDependOn(dependency: View?): Boolean {
        return dependency?.id == R.id.flMainHeadLayout
    }

    override fun onLayoutChild(parent: CoordinatorLayout, child: View, layoutDirection: Int): Boolean {
        childRef = WeakReference(child)
        // Views are looked up again on each layout pass; before the first pass the fields stay
        // null and every update does nothing.
        bindViews()
        return super.onLayoutChild(parent, child, layoutDirection)
    }

    /**
     * 添加标题栏及barTab下拉出现过程的渐变事件
     *
     *
     */
    private fun updateViewsByOffset(parent: CoordinatorLayout, child: View, dependency: View) {
        // Header translationY runs from getHeaderOffsetRange() (negative) up to 0. Down to the
        // range this gives a negative value, e.g. translationY -50, range -100, bar 56: -(0.5 * 56)
        // = -28, and -56 at the range itself.
        val currentTransY = if(dependency.translationY.toInt() == getHeaderOffsetRange()) {
            // 完全展开
            -getFinalDistanceY()
        } else if (dependency.translationY.toInt() == 0) {
            // 完全收起
            0
        } else {
            (- dependency.translationY / (getHeaderOffsetRange() * 1.0f) * getFinalDistanceY()).toInt()
        }
        val finalDistanceY = getFinalDistanceY()
        // Continuing the example, -28 / 56 gives a rate of -0.5, and so an alpha of 0.5.
        val currentTransRate = currentTransY / finalDistanceY.toFloat()
        // 设置相关按钮透明度
        if (currentTransRate > 0) {
            // The rate lies in [-1, 0] (-1 at full expansion, 0 when collapsed), so this does not
            // return.
            return
        }
        ivForward?.alpha = calculateBtnAlpha(currentTransRate)
        ivBack?.alpha = calculateBtnAlpha(currentTransRate)
        flWindowNum?.alpha = calculateBtnAlpha(currentTransRate)

        // 设置MenuBtn从中间到右侧的平移
        ivMenu?.translationX = calculateMenuBtnTransX(currentTransRate)

        // 设置新闻按钮从下到中间的平移
        tvSubscribe?.translationY = calculateNewsBtnTranY(finalDistanceY, currentTransRate, 1f)
        tvVideo?.translationY = calculateNewsBtnTranY(finalDistanceY, currentTransRate, 1.5f)
        tvHeadline?.translationY = calculateNewsBtnTranY(finalDistanceY, currentTransRate, 2f)

    }


    /**
     * 计算相关按钮的透明度
     *
     * @param rate
     * @return
     */
    private fun calculateBtnAlpha(rate: Float): Float {
        // Maps rate -1..0 to alpha 0..1: transparent when fully expanded, opaque when collapsed.
        return rate + 1f
    }

    /**
     * 计算新闻按钮从下往上平移的距离
     *
     *
     * @param rate
     * @param frac 因各个新闻按钮的偏移量不一致，这就是每次算需要设置的系数
     * @return
     */
    private fun calculateNewsBtnTranY(disY: Int, rate: Float, frac: Float): Float {
        val x = rate * frac
        // Clamping at -1 stops faster buttons at -disY; for example rate -0.5 gives -disY with
        // frac 2 and -disY/2 with frac 1, both upward shifts.
        return 0 + disY * if (x < -1) -1f else x

    }


    /**
     * 计算menu按钮从中间平移到右侧的距离
     *
     *
     * @param rate
     * @return
     */
    private fun calculateMenuBtnTransX(rate: Float): Float {
        val menuBtnSize = mScreenWidth / 5f
        // Rate -1 gives plus one fifth of the screen width, moving the menu button right; rate 0
        // leaves it in place.
        return 0 - menuBtnSize * rate
    }

    /**
     * bind views events or dataSource
     */
    private fun bindViews() {
        val childView = childRef?.get()
        childView?.let {
            ivForward = childView.findViewById(R.id.ivForward)
            ivBack = childView.findViewById(R.id.ivBack)
            ivMenu = childView.findViewById(R.id.ivMenu)
            flWindowNum = childView.findViewById(R.id.flWindowsNum)
            tvHeadline = childView.findViewById(R.id.tvHeadline)
            tvVideo = childView.findViewById(R.id.tvVideo)
            tvSubscribe = childView.findViewById(R.id.tvSubscribe)
        }
    }

    private fun getFinalDistanceY(): Int {
        // Bar height in pixels, used both as the news buttons' full upward travel and as the scale
        // for the rate.
        return context.resources.getDimensionPixelOffset(R.dimen.app_bottom_bar_height)
    }

    private fun getHeaderOffsetRange(): Int {
        // Negative sum of the search bar and tab bar heights, for example 48 + 52 px gives -100,
        // the translationY treated as fully expanded.
        return -context.resources.getDimensionPixelOffset(R.dimen.main_top_search_bar_height) - context.resources.getDimensionPixelOffset(R.dimen.main_content_tab_bar_height)
    }

}
