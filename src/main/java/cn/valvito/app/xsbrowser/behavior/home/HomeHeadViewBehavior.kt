/*
 * Drives a collapsible home header inside a CoordinatorLayout by moving the child's translationY
 * between 0 (open) and a negative offset equal to the header plus tab heights (closed). Vertical
 * touch nested scrolls move the header by a quarter of each dy and consume the whole dy. When the
 * touch ends, handleActionUp snaps the header closed or open. Snapping and the public open/close
 * calls run a FlingRunnable that steps a shared OverScroller once per animation frame;
 * onFlingFinished then hides a closed header and records the state, notifying listeners only on a
 * change. openViewPager and closeViewPager do nothing until layoutChild has stored the parent and
 * child.
 */
package cn.valvito.app.xsbrowser.behavior.home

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

class HomeHeadViewBehavior(
        private val hostContext: Context,
        attrs: AttributeSet?
) : ViewOffsetBehavior<View>(hostContext, attrs) {
    private var mLastMotionY = 0F
    /**
     * Only changeState updates this after an animation finishes, so it can lag behind a header
     * that a nested scroll has moved.
     */
    private var mCurState: Int = 0 //0:open, 1:close
    private var mParent: WeakReference<CoordinatorLayout>? = null
    private var mChild: WeakReference<View>? = null
    /**
     * The queued frame callback, kept so a new animation can remove it from the child before
     * starting another.
     */
    private var mFlingRunnable: FlingRunnable? = null

    private val TAG = HomeHeadViewBehavior::class.java.simpleName
    private val mListeners = ArrayList<OnViewStateListener>()
    private val mTouchSlop: Int
    /**
     * Shared by every FlingRunnable, so starting a new scroll replaces the target of any earlier
     * one.
     */
    private val mOverScroller: OverScroller

    init {
        val configuration = ViewConfiguration.get(hostContext)
        mTouchSlop = configuration.scaledTouchSlop
        mOverScroller = OverScroller(hostContext)
    }

    fun openViewPager() {
        openViewPager(600)
    }

    override fun onInterceptTouchEvent(
            parent: CoordinatorLayout, child: View, ev: MotionEvent): Boolean {
        // An up event outside the closed state snaps the header, measured from the offset saved in
        // onStartNestedScroll.
        if (ev.action == MotionEvent.ACTION_UP) {
            if (!isClosed()) {
                handleActionUp(parent, child, 0)
            }
        }
        return super.onInterceptTouchEvent(parent, child, ev)
    }

    override fun onNestedPreFling(
            coordinatorLayout: CoordinatorLayout,
            child: View,
            target: View,
            velocityX: Float,
            velocityY: Float): Boolean {
        // Returning true consumes the fling before the scrolling child sees it, unless the header
        // sits exactly at the closed offset.
        return !isChildClosed(child)
    }

    override fun onNestedPreScroll(
            coordinatorLayout: CoordinatorLayout,
            child: View,
            target: View,
            dx: Int,
            dy: Int,
            consumed: IntArray,
            type: Int) {
        super.onNestedPreScroll(
                coordinatorLayout, child, target, dx, dy, consumed, type)

        // Only a quarter of dy moves the header; a dy of 40 px shifts it up 10 px.
        val processedDy = dy / 4.0F
        // A step that would pass a bound pins the header at that bound instead: past the closed
        // end it is also hidden, and past the open end it rests at 0.
        if (!canScroll(child, processedDy)) {
            if (processedDy > 0) {
                child.visibility = View.GONE
                child.translationY = getHeaderOffsetRange().toFloat()
            } else {
                child.translationY = 0.0F
            }
        } else {
            // A downward move shows a header that an earlier clamp hid.
            if (processedDy <= 0) {
                child.visibility = View.VISIBLE
            }
            child.translationY -= processedDy
        }
        // The full dy is reported as consumed even when the header was clamped, so the scrolling
        // child does not scroll while this scroll runs.
        consumed[1] = dy
    }

    override fun onStartNestedScroll(
            coordinatorLayout: CoordinatorLayout,
            child: View,
            directTargetChild: View,
            target: View,
            axes: Int,
            type: Int): Boolean {
        return if (type == ViewCompat.TYPE_TOUCH) {
            val canScroll = canScroll(child, 0F)
            val started = axes == ViewCompat.SCROLL_AXIS_VERTICAL &&
                    canScroll &&
                    !isChildClosed(child)
            if (started) {
                // handleActionUp measures the drag against this start offset.
                mLastMotionY = child.translationY
            }
            started
        } else {
            super.onStartNestedScroll(
                    coordinatorLayout, child, directTargetChild, target, axes, type)
        }
    }

    override fun onStopNestedScroll(
            coordinatorLayout: CoordinatorLayout, child: View, target: View, type: Int) {
        super.onStopNestedScroll(coordinatorLayout, child, target, type)
        // Ending a touch scroll snaps the header the same way an up event does.
        if (type == ViewCompat.TYPE_TOUCH) {
            if (!isClosed()) {
                handleActionUp(coordinatorLayout, child, 1)
            }
        }
    }

    fun closeViewPager(duration: Int) {
        val child = mChild?.get()
        val parent = mParent?.get()
        if (!isClosed() && child != null && parent != null) {
            if (mFlingRunnable != null) {
                child.removeCallbacks(mFlingRunnable)
                mFlingRunnable = null
            }
            FlingRunnable(child, parent).apply {
                scrollToClosed(duration)
            }
        }
    }

    fun isClosed(): Boolean {
        return mCurState == 1
    }

    fun openViewPager(duration: Int) {
        val child = mChild?.get()
        val parent = mParent?.get()
        if (isClosed() && child != null && parent != null) {
            // A header that was hidden after closing must be made visible before it slides back.
            if (child.visibility == View.GONE) {
                child.visibility = View.VISIBLE
            }
            if (mFlingRunnable != null) {
                child.removeCallbacks(mFlingRunnable)
                mFlingRunnable = null
            }
            FlingRunnable(child, parent).apply {
                scrollToOpen(duration)
            }
        }
    }

    fun attachViewStateListener(listener: OnViewStateListener){
        mListeners.add(listener)
    }

    fun closeViewPager() {
        closeViewPager(600)
    }

    override fun layoutChild(
            parent: CoordinatorLayout, child: View, layoutDirection: Int) {
        super.layoutChild(parent, child, layoutDirection)

        // Weak references are refreshed on every layout pass; if either view is gone, open and
        // close do nothing.
        mParent = WeakReference(parent)
        mChild = WeakReference(child)
    }

    private inner class FlingRunnable(
            private val view: View,
            private val coordinatorParent: CoordinatorLayout) : Runnable {

        override fun run() {
            // Each frame applies the scroller's current y and reposts the same runnable until the
            // scroll ends.
            if (mOverScroller.computeScrollOffset()) {
                view.translationY = mOverScroller.currY.toFloat()
                ViewCompat.postOnAnimation(view, this)
            } else {
                onFlingFinished(view, coordinatorParent)
            }
        }

        fun scrollToClosed(duration: Int) {
            val currentOffset = view.translationY
            val distance = (getHeaderOffsetRange().minus(currentOffset))
            // The start is nudged 0.1 px down and the distance 0.1 px further before rounding; at
            // -40.3 with a range of -200, start -40 and dy -160 end exactly at -200, which
            // isChildClosed requires.
            mOverScroller.startScroll(0, (currentOffset - 0.1F).roundToInt(), 0, (distance + 0.1F).roundToInt(), duration)
            scheduleNextFrame()
        }

        fun scrollToOpen(duration: Int) {
            val currentOffset = view.translationY.toInt()
            // Scrolling by minus the truncated offset ends at 0, the open position.
            mOverScroller.startScroll(0, currentOffset, 0, -currentOffset, duration)
            scheduleNextFrame()
        }

        private fun scheduleNextFrame() {
            // A fresh runnable is stored in mFlingRunnable so later calls can remove it; if the
            // scroller is already finished, the state is settled at once.
            if (mOverScroller.computeScrollOffset()) {
                mFlingRunnable = FlingRunnable(view, coordinatorParent)
                ViewCompat.postOnAnimation(view, mFlingRunnable!!)
            } else {
                onFlingFinished(view, coordinatorParent)
            }
        }
    }

    private fun onFlingFinished(layout: View, parent: CoordinatorLayout) {
        // Closed means the truncated offset equals the range exactly; any other position is
        // recorded as open (0).
        val isClosed = isChildClosed(layout)
        if (isClosed) {
            if (layout.visibility != View.GONE) {
                layout.visibility = View.GONE
            }
        }
        changeState(if (isClosed) 1 else 0)
    }

    private fun handleActionUp(coordinatorLayout: CoordinatorLayout, child: View, type: Int) {
        val scrollDirection = child.translationY - mLastMotionY
        // A drag of less than 1 px in either direction, after truncation, leaves the header as it
        // is.
        if (scrollDirection.toInt() == 0) {
            return
        }

        if (mFlingRunnable != null) {
            child.removeCallbacks(mFlingRunnable)
            mFlingRunnable = null
        }
        mFlingRunnable = FlingRunnable(child, coordinatorLayout)

        // A drag up (toward closed) of at least half the touch slop from the start position
        // closes the header. A smaller drag, or one down, snaps it back open. For example, with a
        // slop of 16 px the threshold is 8 px.
        if (-scrollDirection >= mTouchSlop * 0.5F){
            mFlingRunnable?.scrollToClosed(300)
        } else {
            mFlingRunnable?.scrollToOpen(300)
        }
    }

    private fun changeState(newState: Int) {
        // Listeners hear only real transitions, not repeated settles into the same state.
        if (mCurState != newState) {
            mCurState = newState
            if (mCurState == 0){
                mListeners.forEach {
                    it.onViewOpened()
                }
            } else {
                mListeners.forEach{
                    it.onViewClosed()
                }
            }
        }
    }

    private fun getHeaderOffsetRange(): Int {
        // With heights of 160 and 48 px, the closed translationY is -208.
        return -hostContext.resources.getDimensionPixelOffset(R.dimen.home_head_view_height) -
                hostContext.resources.getDimensionPixelOffset(R.dimen.home_head_tab_height)
    }

    private fun canScroll(child: View, pendingDy: Float): Boolean {
        // The predicted offset must stay within [range, 0]; with range -208 and translationY -200,
        // a pending dy of 10 gives -210 and is refused.
        val expectedY = (child.translationY - pendingDy).toInt()
        return expectedY >= getHeaderOffsetRange() && expectedY <= 0
    }

    private fun isChildClosed(child: View): Boolean {
        // Truncation toward zero makes -207.5 count as -207, which is not closed for a range of
        // -208.
        val offset = child.translationY.toInt()
        return offset == getHeaderOffsetRange()
    }

    /**
     * changeState notifies these when a finished animation settles into a different state.
     */
    interface OnViewStateListener{
        fun onViewClosed()
        fun onViewOpened()
    }

    companion object
}
