/*
 * A ViewPager with a switch for swiping. When the switch is off, both touch hooks return false
 * without calling the ViewPager code, so the pager never starts or follows a drag.
 */
package cn.valvito.app.xsbrowser.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * ViewPager whose swiping can be turned off and on; pages can still be set from code.
 */
class FixedViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    private var scrollable = true

    fun setScrollable(scrollable: Boolean) {
        this.scrollable = scrollable
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // The && short-circuits, so while swiping is off the base class never sees the event, and
        // touches pass on to the page's children.
        return scrollable && super.onInterceptTouchEvent(ev)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return scrollable && super.onTouchEvent(ev)
    }
}
