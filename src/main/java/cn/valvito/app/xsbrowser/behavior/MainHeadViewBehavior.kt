/*
 * Slides a CoordinatorLayout header out of view by setting its translationY, which runs from 0
 * (open) down to the negative header height (closed). During a touch-driven nested scroll the
 * header moves by a quarter of the scroll distance, and the behavior consumes the whole scroll.
 * When the gesture ends, handleActionUp snaps the header fully open or fully closed. Snaps and the
 * public open and close calls all animate through FlingRunnable, which drives one shared
 * OverScroller frame by frame. When an animation ends, FlingRunnable sets the state, hides a
 * closed header and notifies listeners. openViewPager and closeViewPager do nothing until
 * layoutChild has stored the parent and child.
 */
package cn.valvito.app.xsbrowser.behavior

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.OverScroller
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import cn.valvito.app.xsbrowser.R
import cn.valvito.app.xsbrowser.behavior.base.ViewOffsetBehavior
import java.lang.ref.WeakReference
import kotlin.math.roundToInt

class MainHeadViewBehavior(private val mContext: Context, attrs: AttributeSet?) :
    ViewOffsetBehavior<View>(mContext, attrs) {
    companion object {
        private const val TAG = "MainHeadViewBehavior"
        private const val STATE_OPEN = 0
        private const val STATE_CLOSED = 1
        /**
         * Both durations are OverScroller durations, in milliseconds.
         */
        private const val SHORT_DURATION = 300
        private const val LONG_DURATION = 600
    }

    private val mTouchSlop = ViewConfiguration.get(mContext).scaledTouchSlop
    private val mOverScroller: OverScroller = OverScroller(mContext)
    /**
     * The state changes only when an animation finishes, so it stays open while a drag moves the
     * header.
     */
    private var mCurState = STATE_OPEN
    private var mParent: WeakReference<CoordinatorLayout>? = null
    private var mChild: WeakReference<View>? = null
    /**
     * This is the header's translationY when the current touch scroll started, and handleActionUp
     * compares against it.
     */
    private var mLastMotionY = 0.0f
    /**
     * This holds the instance last posted to the view, so a new animation can remove its pending
     * callback first.
     */
    private var mFlingRunnable: FlingRunnable? = null
    private val mListeners: ArrayList<OnViewStateListener> = arrayListOf()

    interface OnViewStateListener {
        fun onViewOpened()
        fun onViewClosed()
    }

    /**
     * Every instance shares the outer mOverScroller, so starting a new scroll replaces any
     * animation already in progress.
     */
    private inner class FlingRunnable(private val layout: View, private val parent: CoordinatorLayout) :
        Runnable {
        fun scrollToClosed(duration: Int) {
            val offset = layout.translationY
            val distance = getHeaderOffsetRange() - offset
            mOverScroller.startScroll(
                0,
                (offset - 0.1f).roundToInt(),
                0,
                (distance + 0.1f).roundToInt(),
                duration
            )
            scheduleFrame()
        }

        fun scrollToOpen(duration: Int) {
            // Truncates the offset to whole pixels and animates back to 0.
            val curScrollY = layout.translationY.toInt()
            mOverScroller.startScroll(0, curScrollY, 0, 0 - curScrollY, duration)
            scheduleFrame()
        }

        /**
         * Each frame applies the scroller's position and reposts itself, until the scroller
         * reports it is done.
         */
        override fun run() {
            if (mOverScroller.computeScrollOffset()) {
                layout.translationY = mOverScroller.currY.toFloat()
                ViewCompat.postOnAnimation(layout, this)
            } else {
                onFlingFinished(layout, parent)
            }
        }

        private fun scheduleFrame() {
            if (mOverScroller.computeScrollOffset()) {
                // The instance that is posted is a new one, which is stored so that later
                // removeCallbacks calls target it.
                mFlingRunnable = FlingRunnable(layout, parent)
                ViewCompat.postOnAnimation(layout, mFlingRunnable!!)
            } else {
                onFlingFinished(layout, parent)
            }
        }
    }

    // Negative translation at which the header is fully hidden (search bar plus tab bar height).
    private fun getHeaderOffsetRange(): Int {
        return -mContext.resources.getDimensionPixelOffset(R.dimen.main_top_search_bar_height) - mContext.resources.getDimensionPixelOffset(
            R.dimen.main_content_tab_bar_height
        )
    }

    fun closeViewPager() {
        animateClose(LONG_DURATION)
    }

    val isClosed: Boolean
        get() = mCurState == STATE_CLOSED

    fun openViewPager() {
        animateOpen(LONG_DURATION)
    }

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: View, ev: MotionEvent): Boolean {
        // A lift while the header is open or partly open snaps it, but the event is never
        // intercepted because of this.
        if (ev.action == MotionEvent.ACTION_UP && !isClosed) {
            handleActionUp(parent, child, 0)
        }
        return super.onInterceptTouchEvent(parent, child, ev)
    }

    override fun onNestedPreFling(
        parent: CoordinatorLayout,
        child: View,
        target: View,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        // Returning true claims the fling, so the scrolling content does not fling while the
        // header is not fully closed.
        return !childIsClosed(child)
    }

    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        target: View,
        dx: Int,
        dy: Int,
        consumed: IntArray,
        type: Int,
    ) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)
        // The header moves at a quarter of the scroll distance.
        val pendingDy = dy / 4f
        if (!canScroll(child, pendingDy)) {
            if (pendingDy > 0) {
                child.visibility = View.GONE
                // The header is pinned at the closed position and hidden, but mCurState stays
                // unchanged until a snap finishes.
                child.translationY = getHeaderOffsetRange().toFloat()
            } else {
                child.translationY = 0f
            }
        } else {
            if (pendingDy <= 0) {
                child.visibility = View.VISIBLE
            }
            child.translationY = child.translationY - pendingDy
        }
        // The whole dy is consumed, so the nested scrolling target never scrolls while this
        // behavior handles the scroll. For example, dy 40 moves the header up 10 px.
        consumed[1] = dy
    }

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout, child: View, directTargetChild: View,
        target: View, axes: Int, type: Int,
    ): Boolean {
        return if (type == ViewCompat.TYPE_TOUCH) {
            // With 0 pending, this only checks that the current offset lies within the range.
            val canScroll = canScroll(child, 0f)
            // The behavior takes part only in vertical touch scrolls that start while the header
            // is not fully closed.
            val started = axes == ViewCompat.SCROLL_AXIS_VERTICAL && canScroll && !childIsClosed(child)
            if (started) {
                mLastMotionY = child.translationY
            }
            started
        } else {
            super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type)
        }
    }

    override fun onStopNestedScroll(parent: CoordinatorLayout, child: View, target: View, type: Int) {
        super.onStopNestedScroll(parent, child, target, type)
        if (type == ViewCompat.TYPE_TOUCH) {
            if (!isClosed) {
                handleActionUp(parent, child, 1)
            }
        }
    }

    private fun changeState(newState: Int) {
        // Listeners hear only real transitions, in the order they were added.
        if (mCurState != newState) {
            mCurState = newState
            if (mCurState == STATE_OPEN) {
                mListeners.forEach {
                    it.onViewOpened()
                }
            } else {
                mListeners.forEach {
                    it.onViewClosed()
                }
            }
        }
    }

    private fun animateOpen(duration: Int) {
        val child = mChild?.get()
        val parent = mParent?.get()
        // This runs only from the closed state and after layoutChild has stored live references.
        if (isClosed && child != null && parent != null) {
            if (child.visibility == View.GONE) {
                // The header must be made visible again because a finished close leaves it GONE.
                child.visibility = View.VISIBLE
            }
            mFlingRunnable?.let {
                child.removeCallbacks(it)
                mFlingRunnable = null
            }
            mFlingRunnable = FlingRunnable(child, parent)
            mFlingRunnable?.scrollToOpen(duration)
        }
    }

    fun removeViewStateListener(listener: OnViewStateListener) {
        mListeners.remove(listener)
    }

    // Snaps the header closed if it moved up (toward closed) at least half the touch slop since the gesture began, else back open.
    private fun handleActionUp(parent: CoordinatorLayout, child: View, type: Int) {
        val offset = child.translationY - mLastMotionY
        // A movement under one pixel after truncation leaves the header where it is, with no
        // animation.
        if (offset.toInt() == 0) return
        mFlingRunnable?.let {
            child.removeCallbacks(it)
            mFlingRunnable = null
        }
        mFlingRunnable = FlingRunnable(child, parent)
        // For example, with a touch slop of 16 the header must have risen 8 px, which is about 32
        // px of finger scroll at the quarter rate.
        if (-offset >= mTouchSlop * 0.5f) {
            mFlingRunnable?.scrollToClosed(SHORT_DURATION)
        } else {
            mFlingRunnable?.scrollToOpen(SHORT_DURATION)
        }
    }

    fun attachViewStateListener(listener: OnViewStateListener) {
        // Duplicates are kept, so a listener added twice is notified twice.
        mListeners.add(listener)
    }

    override fun layoutChild(parent: CoordinatorLayout, child: View, layoutDirection: Int) {
        super.layoutChild(parent, child, layoutDirection)
        // These are weak references, so the behavior does not keep the views alive.
        mParent = WeakReference(parent)
        mChild = WeakReference(child)
    }

    private fun canScroll(child: View, pendingDy: Float): Boolean {
        val offset = (child.translationY - pendingDy).toInt()
        return (offset >= getHeaderOffsetRange() && offset <= 0)
    }

    private fun childIsClosed(child: View): Boolean {
        val offset = child.translationY.toInt()
        // The offset must equal the range exactly after truncation, which is why scrollToClosed
        // nudges its rounding.
        return offset == getHeaderOffsetRange()
    }

    private fun onFlingFinished(view: View, layout: CoordinatorLayout) {
        val state = if (childIsClosed(view)) {
            STATE_CLOSED
        } else {
            STATE_OPEN
        }
        if (state == STATE_CLOSED && view.visibility != View.GONE) {
            view.visibility = View.GONE
        }
        // Hiding happens before notification, so listeners see a GONE header when they are told it
        // closed.
        changeState(state)
    }

    private fun animateClose(duration: Int) {
        val child = mChild?.get()
        val parent = mParent?.get()
        if (!isClosed && child != null && parent != null) {
            mFlingRunnable?.let {
                child.removeCallbacks(it)
                mFlingRunnable = null
            }
            mFlingRunnable = FlingRunnable(child, parent)
            mFlingRunnable?.scrollToClosed(duration)
        }
    }
}
