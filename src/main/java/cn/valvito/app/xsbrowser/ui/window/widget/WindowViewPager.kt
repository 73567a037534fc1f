/*
 * A ViewPager of window cards that also lets the current card be dragged vertically to delete it.
 * onTouchEvent looks up the current WindowFragment, saves its frame's bounds on ACTION_DOWN,
 * shifts the frame by the vertical drag on ACTION_MOVE, and on ACTION_UP either posts message 7747
 * with this pager to WindowStore's handler or slides the frame back. Each event then goes to a
 * GestureDetector, which passes single taps to the OnLayoutClickListener and turns fast upward
 * flings into the same message, before ViewPager does its own paging. A page-change listener
 * allows vertical drags only while horizontal paging is idle.
 */
package cn.valvito.app.xsbrowser.ui.window.widget

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.os.Message
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.FrameLayout

import androidx.viewpager.widget.ViewPager

import app.browser.core.ui.window.stack.WindowStore
import app.browser.core.ui.window.stack.fragment.WindowFragment
import app.browser.core.ui.window.stack.transformer.WindowPageTransformer

//窗口卡片容器
class WindowViewPager @JvmOverloads constructor(context: Context, attr: AttributeSet? = null) : ViewPager(context, attr), GestureDetector.OnGestureListener {
    interface OnLayoutClickListener {
        fun onLayoutClick()
    }

    /**
     * Raw screen coordinates of ACTION_DOWN, the origin for the drag distances measured on
     * ACTION_MOVE.
     */
    private var x1 = 0F
    private var y1 = 0F
    /**
     * Frame bounds saved on ACTION_DOWN, used to offset the frame while dragging and to lay it
     * back at top 0.
     */
    internal var left: Int = 0
    internal var right: Int = 0
    internal var bottom = 0

    /**
     * True only while the pager's scroll state is idle, so a card cannot be dragged during a
     * horizontal page swipe.
     */
    private var canDel = false
    private var frameLayout: FrameLayout? = null

    private var onLayoutClickListener: OnLayoutClickListener? = null

    private val gestureDetector = GestureDetector(context, this)
    /**
     * Measured frame size at ACTION_DOWN, reused as AT_MOST limits when the frame is re-measured.
     */
    private var width1 = 0
    private var height1 = 0

    //标记是否可以滑动
    var isFullScreen: Boolean = true

    init {
        canDel = true
        this.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                // Idle is state 0, so dragging or settling sets canDel to false.
                canDel = state == 0
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {

            }
        })
        setPageTransformer(true, WindowPageTransformer())
    }

    fun setOnLayoutClickListener(onLayoutClickListener: OnLayoutClickListener?) {
        this.onLayoutClickListener = onLayoutClickListener
    }

    override fun onShowPress(motionEvent: MotionEvent) {}

    override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        // ACTION_UP of this same gesture has already sent the delete for a card released past
        // half its width (it left the card there); any other card it laid back at top 0.
        if (Math.abs(frameLayout?.top ?: 0) > (frameLayout?.width ?: 0) / 2) return true
        // An upward fling faster than 7000 px/s deletes the card even when it was released within
        // half its width.
        if (velocityY < -7000) {
            //删除标签页
            Message.obtain(WindowStore.getHandler(), 7747, this@WindowViewPager).sendToTarget()
            return true
        }
        // Otherwise the card is snapped back to the bounds saved on ACTION_DOWN; past the check
        // above its top is within half its width, so the delete here is not reached.
        if (Math.abs(frameLayout?.top ?: 0) > (frameLayout?.width ?: 0)) {
            Message.obtain(WindowStore.getHandler(), 7747, this@WindowViewPager).sendToTarget()
        } else {
            frameLayout?.layout(left, 0, right, bottom)
        }
        return true
    }

    override fun onDown(e: MotionEvent): Boolean {
        return true
    }

    override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        return false
    }

    override fun onLongPress(e: MotionEvent) {

    }

    /**
     * 判断手势操作去滑动还是允许传递到子View
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // When isFullScreen is false, every touch is taken from the children so onTouchEvent can
        // drag the card. When it is true, touches reach the children first.
        return !isFullScreen

    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        onLayoutClickListener?.onLayoutClick()
        return true
    }

    @SuppressLint("ClickableViewAccessibility", "ObjectAnimatorBinding")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Requires the page at currentItem to be a WindowFragment, otherwise the cast throws.
        val page = WindowStore.getPages()[currentItem] as WindowFragment
        // The event is consumed with no drag, gesture detection or paging.
        if (isFullScreen && page.isFullScreen()) {
            //全屏 不让滑动
            return true
        }
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                // ACTION_DOWN must come first, because MOVE and UP dereference the frame captured
                // here with !!.
                frameLayout = page.getFrameLayout()
                width1 = frameLayout!!.measuredWidth
                height1 = frameLayout!!.measuredHeight
                x1 = ev.rawX
                y1 = ev.rawY
                left = frameLayout!!.left
                right = frameLayout!!.right
                bottom = frameLayout!!.bottom
            }
            MotionEvent.ACTION_MOVE -> {
                val x2 = ev.rawX
                val y2 = ev.rawY
                val chaX = x2 - x1 //滑动距离X
                val chaY = y2 - y1 //滑动距离Y
                // Only vertically dominant moves made while idle are applied. Downward moves stop
                // at a quarter of the width, and upward moves have no limit. Example: width 800,
                // chaY 150 moves the frame down 150, but chaY 250 exceeds 200, so the frame stays
                // where it was last laid.
                if ((Math.abs(chaX) < Math.abs(chaY)) && canDel && chaY < frameLayout!!.width.toFloat() / 4) {
                    frameLayout?.measure(MeasureSpec.makeMeasureSpec(width1, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(height1, MeasureSpec.AT_MOST))
                    frameLayout?.layout(left, chaY.toInt(), right, bottom + chaY.toInt())
                }
            }
            // Example: width 800, released at top -450, |-450| > 400, so the delete message is
            // sent and the frame stays in place. At top -300 it slides back instead.
            MotionEvent.ACTION_UP -> if (Math.abs(frameLayout!!.top) > frameLayout!!.width / 2) {
                //删除标签页
                Message.obtain(WindowStore.getHandler(), 7747, this@WindowViewPager).sendToTarget()
            } else {
                // The layout below resets top to 0 at once, while translationY animates from the
                // old top to 0, so the card appears to slide back from where it was released.
                ObjectAnimator.ofFloat(frameLayout, "translationY", frameLayout!!.top.toFloat(), 0f).setDuration(400).start()
                frameLayout?.measure(MeasureSpec.makeMeasureSpec(width1, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(height1, MeasureSpec.AT_MOST))
                frameLayout?.layout(left, 0, right, bottom)
            }
            else -> {
            }
        }
        // Runs after the drag logic, so onFling on ACTION_UP sees the frame's position after
        // release. ViewPager's own handling then does the horizontal paging.
        gestureDetector.onTouchEvent(ev)
        return super.onTouchEvent(ev)
    }
}
