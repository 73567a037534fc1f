// Stand-in for MultipleStatusView (com.classic.common), which is not served: a layout that covers
// its content with a loading, no-network or error view, until it shows the content again.
package com.classic.common

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import cn.valvito.app.xsbrowser.R

class MultipleStatusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var statusView: View? = null

    fun showLoading() = showStatus(ProgressBar(context))

    fun showNoNetwork() = showStatus(statusText(R.string.status_no_network))

    fun showError() = showStatus(statusText(R.string.status_error))

    /** Takes the status view away and shows the content again. */
    fun showContent() {
        statusView?.let { removeView(it) }
        statusView = null
        for (i in 0 until childCount) {
            getChildAt(i).visibility = View.VISIBLE
        }
    }

    private fun statusText(textResId: Int) = TextView(context).apply { setText(textResId) }

    /**
     * Each status here is a bare ProgressBar or TextView; the library inflates status layouts that
     * XML attributes can replace.
     */
    private fun showStatus(view: View) {
        statusView?.let { removeView(it) }
        for (i in 0 until childCount) {
            getChildAt(i).visibility = View.GONE
        }
        statusView = view
        addView(view, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }
}
