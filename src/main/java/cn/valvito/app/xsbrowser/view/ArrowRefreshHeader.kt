/*
 * Pull-to-refresh header whose visible height is the inner container's layout height, grown by
 * onDrag and animated by animateVisibleHeight. Dragging past the height recorded at construction
 * switches NORMAL to READY. On release, tryStartRefresh either locks the header open in REFRESHING
 * or collapses it. onComplete and onLoadFailure set DONE, collapse after 200 ms and return to
 * NORMAL 500 ms later. The shared state field decides which drags and releases still change the
 * arrow, progress bar and label.
 */
package cn.valvito.app.xsbrowser.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat
import cn.valvito.app.xsbrowser.R
import com.google.android.material.snackbar.Snackbar

/**
 * description: 下拉刷新的头布局
 */
class ArrowRefreshHeader @JvmOverloads constructor(
    private val context: Context,
    attrs: AttributeSet? = null,
    @StyleRes defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    /**
     * Ordered codes: the checks "state < STATE_REFRESHING" and "state <= STATE_READY" both mean
     * NORMAL or READY only.
     */
    companion object {
        const val STATE_NORMAL = 0
        const val STATE_READY = 1
        const val STATE_REFRESHING = 2
        const val STATE_DONE = 3
    }

    private var parentView: RefreshRecyclerView? = null
    private var state = STATE_NORMAL

    private val container: LinearLayout
    private val rotateDownAnim: Animation
    private val rotateUpAnim: Animation
    private val arrowView: ImageView
    private val progressBar: ProgressBar
    private val statusTextView: TextView

    /**
     * Recorded once at construction; it is the drag threshold for READY and the height held while
     * refreshing.
     */
    private var measuredHeight = 0

    init {
        container = LayoutInflater.from(context).inflate(R.layout.item_header, null) as LinearLayout
        val lp = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        lp.setMargins(0, 0, 0, 0)
        this.layoutParams = lp
        this.setPadding(0, 0, 0, 0)
        // The container starts at height 0, so the header is collapsed; BOTTOM gravity keeps its
        // content on the lower edge as it grows.
        this.addView(container, LayoutParams(LayoutParams.MATCH_PARENT, 0))
        this.gravity = Gravity.BOTTOM

        // fillAfter keeps the arrow at its final angle once the 300 ms rotation ends.
        rotateDownAnim = RotateAnimation(0f, -180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        rotateDownAnim.duration = 300
        rotateDownAnim.fillAfter = true

        rotateUpAnim = RotateAnimation(-180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        rotateUpAnim.duration = 300
        rotateUpAnim.fillAfter = true

        arrowView = container.findViewById(R.id.header_arrow)
        progressBar = container.findViewById(R.id.header_progressbar)
        statusTextView = container.findViewById(R.id.refresh_status_textview)

        measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        measuredHeight = getMeasuredHeight()
    }

    /**
     *  得到下拉刷新通知条的背景色
     */
    private fun getSnackBarBackgroundColor(): Int {
        val pref = context.getSharedPreferences("XsBrowser", Context.MODE_PRIVATE)
        // A missing or false "dark_mode" flag falls through to the light background.
        val isDarkMode = pref?.getBoolean("dark_mode", false)
        isDarkMode?.let {
            return if (it) {
                ContextCompat.getColor(context, R.color.colorSnackBarDarkBg)
            } else {
                ContextCompat.getColor(context, R.color.colorSnackBarLightBg)
            }
        } ?: return ContextCompat.getColor(context, R.color.colorSnackBarLightBg)
    }

    private fun getVisibleHeight(): Int {
        // With no layout params set yet, the header counts as fully collapsed.
        return if (container.layoutParams == null) 0 else container.layoutParams.height
    }

    private fun setVisibleHeight(height: Int) {
        val lp = container.layoutParams
        // Negative heights clamp to 0, so dragging up past closed simply stays closed.
        lp.height = if (height < 0) 0 else height
        container.layoutParams = lp

    }

    fun getState(): Int {
        return this.state
    }

    /**
     * 绑定所属的 RefreshRecyclerView
     */
    fun setParentView(parentView: RefreshRecyclerView) {
        this.parentView = parentView
    }

    /**
     * 进入刷新状态并展开头部
     */
    fun startRefresh() {
        updateState(STATE_REFRESHING)
        animateVisibleHeight(measuredHeight)
    }

    /**
     * 松手时：超过头部高度则进入刷新状态，并滚动到对应高度
     */
    fun tryStartRefresh(): Boolean {
        var release = false
        // Refresh starts only past the threshold and only from NORMAL or READY. For example, with
        // measuredHeight 120 and visible height 150 in READY, the state becomes REFRESHING, the
        // header animates to 120 and true is returned. At visible height 80 it animates to 0 and
        // returns false.
        if (getVisibleHeight() > measuredHeight && state < STATE_REFRESHING) {
            updateState(STATE_REFRESHING)
            release = true
        }
        // A header that was already refreshing settles back to measuredHeight even though release
        // stays false.
        animateVisibleHeight(if (state == STATE_REFRESHING) measuredHeight else 0)
        return release
    }

    /**
     * 收起头部，延迟后恢复为普通状态
     */
    fun collapseAndReset() {
        animateVisibleHeight(0)
        // The 500 ms delay outlasts the 300 ms collapse, so the label and arrow change only once
        // the header is hidden.
        Handler().postDelayed({ updateState(STATE_NORMAL) }, 500)
    }

    /**
     * 改变可视高度
     */
    fun animateVisibleHeight(height: Int) {
        // The animation runs from the current container height to the target over 300 ms, writing
        // each frame through setVisibleHeight.
        val animator = ValueAnimator.ofInt(getVisibleHeight(), height)
        animator.setDuration(300).start()
        animator.addUpdateListener {
            setVisibleHeight(it.animatedValue as Int)
        }
        animator.start()
    }

    fun onDrag(deltaY: Float) {
        // Upward deltas are ignored once collapsed: at height 0, a deltaY of -10 changes nothing.
        if (getVisibleHeight() > 0 || deltaY > 0) {
            setVisibleHeight(getVisibleHeight() + deltaY.toInt())
            // REFRESHING and DONE keep their display while the user drags.
            if (state <= STATE_READY) {
                if (getVisibleHeight() > measuredHeight)
                    updateState(STATE_READY)
                else updateState(STATE_NORMAL)
            }
        }
    }

    /**
     * 更新状态
     */
    fun updateState(newState: Int) {
        // Repeating the current state returns early, so the arrow animation is not restarted.
        if (state == newState) return
        when (newState) {
            STATE_NORMAL -> {
                arrowView.visibility = View.VISIBLE
                progressBar.visibility = View.INVISIBLE
                // The arrow is rotated back only if it was flipped in READY; coming from
                // REFRESHING, any leftover animation is cleared instead.
                if (state == STATE_READY) {
                    arrowView.startAnimation(rotateUpAnim)
                }
                if (state == STATE_REFRESHING) {
                    arrowView.clearAnimation()
                }
                statusTextView.setText(R.string.refresh_header_refresh)
            }
            STATE_READY -> {
                arrowView.visibility = View.VISIBLE
                progressBar.visibility = View.INVISIBLE
                // The old state is checked, so the release prompt is set only on entering READY.
                if (state != STATE_READY) {
                    arrowView.clearAnimation()
                    arrowView.animation = rotateDownAnim
                    statusTextView.setText(R.string.refresh_header_release)
                }
            }
            STATE_REFRESHING -> {
                arrowView.clearAnimation()
                arrowView.visibility = View.INVISIBLE
                progressBar.visibility = View.VISIBLE
                statusTextView.setText(R.string.refresh_header_doing)
            }
            else -> {

            }
        }
        // The state is assigned last because the branches above compare against the previous
        // state.
        state = newState
    }

    fun onComplete(newItemNumber: Int) {
        // The format resource receives the number of new items.
        val completedString = context.resources.getString(R.string.listview_header_refresh_done, newItemNumber)
        statusTextView.text = completedString
        arrowView.visibility = View.INVISIBLE
        progressBar.visibility = View.INVISIBLE
        // DONE stops onDrag from relabelling and tryStartRefresh from starting a refresh until
        // collapseAndReset restores NORMAL.
        state = STATE_DONE
        Handler().postDelayed({ collapseAndReset() }, 200)
    }

    /**
     * 刷新失败后的显示样式的修改
     */
    fun onLoadFailure(msg: String, isEmpty: Boolean) {
        statusTextView.text = msg
        arrowView.visibility = View.INVISIBLE
        progressBar.visibility = View.INVISIBLE
        state = STATE_DONE
        // When isEmpty is true, the message appears only in the header. Otherwise a Snackbar is
        // also shown on the bound parent, and only if one was set.
        if (!isEmpty) {
            parentView?.let {
                showSnackBar(it, context.resources.getString(R.string.listview_header_failure, msg))
            }
        }
        Handler().postDelayed({ collapseAndReset() }, 200)
    }

    /**
     * 显示下拉刷新的信息
     */
    fun showSnackBar(view: View, msg: String) {
        val snackbar = Snackbar.make(view, msg, Snackbar.LENGTH_SHORT)
        snackbar.setBackgroundTint(getSnackBarBackgroundColor())
        // The text is white on both the dark and light backgrounds.
        snackbar.setTextColor(Color.parseColor("#ffffff"))
        snackbar.show()
    }
}
