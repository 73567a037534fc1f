/*
 * Load-more footer driven by integer codes from its parent list. Code 0 shows a progress bar with
 * the loading label, 1 hides the footer, and 2 shows the no-further-data label without progress.
 * loadFailure shows a retry text whose click calls back into the RefreshRecyclerView bound by
 * setParentView, either to refresh or to load more.
 */
package cn.valvito.app.xsbrowser.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.StyleRes
import cn.valvito.app.xsbrowser.R

/**
 * description: 加载更多的尾布局
 */
class LoadingMoreFooter @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @StyleRes defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    private val container: LinearLayout
    private val loadingStatus: TextView
    private val loadingProgress: ProgressBar
    private val loadFailure: TextView

    /**
     * Stays null until setParentView is called; until then, retry clicks do nothing.
     */
    private var parentView: RefreshRecyclerView? = null

    init {
        container = LayoutInflater.from(context).inflate(R.layout.item_footer, null) as LinearLayout
        val lp = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        lp.setMargins(0, 0, 0, 0)
        this.layoutParams = lp
        this.setPadding(0, 0, 0, 0)
        addView(container, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        loadingStatus = container.findViewById(R.id.tv_loading_more_message)
        loadingProgress = container.findViewById(R.id.pg_loading_more)
        loadFailure = container.findViewById(R.id.tv_load_failure)
        gravity = Gravity.CENTER_HORIZONTAL
    }

    fun setParentView(parentView: RefreshRecyclerView) {
        this.parentView = parentView
    }

    /**
     * 根据当前的RecyclerView的状态更新尾布局
     */
    fun updateState(state: Int) {
        // Any state update hides the retry text, including unknown codes, which change nothing
        // else.
        loadFailure.visibility = GONE
        when (state) {
            1 -> {
                loadingStatus.setText(R.string.status_loading_more)
                // The label is reset before hiding, so the footer reappears with the loading text,
                // and code 0 restores the progress bar.
                visibility = GONE
            }
            0 -> {
                loadingStatus.setText(R.string.status_loading_more)
                loadingProgress.visibility = View.VISIBLE
                visibility = View.VISIBLE
            }
            2 -> {
                // The progress bar is removed, so only the end-of-data label shows.
                loadingProgress.visibility = View.GONE
                loadingStatus.setText(R.string.status_loading_more_no_further)
                visibility = View.VISIBLE
            }
            else -> {

            }
        }
    }

    /**
     * 加载失败显示的样式
     */
    fun loadFailure(msg: String, isRefresh: Boolean) {
        loadingProgress.visibility = View.GONE
        loadingStatus.text = msg
        loadFailure.visibility = View.VISIBLE
        // Each call replaces the listener, so the isRefresh value from the latest failure decides
        // which parent method runs.
        loadFailure.setOnClickListener {
            if (isRefresh) {
                parentView?.refreshByFooter()
            } else parentView?.loadMoreByFooter()
        }
    }
}
