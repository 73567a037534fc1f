/*
 * A ProgressBar subclass whose start and stop only switch its visibility, and GONE also frees its
 * layout space. @JvmOverloads creates the one- and two-argument constructors used from code and
 * from XML inflation.
 */
package cn.valvito.app.xsbrowser.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * The loading wheel shown while a page loads: startLoading shows it turning, stopLoading hides it.
 */
class CustomLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ProgressBar(context, attrs) {

    fun startLoading() {
        visibility = VISIBLE
    }

    fun stopLoading() {
        visibility = GONE
    }
}
