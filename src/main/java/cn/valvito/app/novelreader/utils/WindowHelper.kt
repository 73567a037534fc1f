/*
 * Paints a window's status bar with the reader's bar colour, resolved from the window's own
 * context.
 */
package cn.valvito.app.novelreader.utils

import android.view.Window
import androidx.core.content.ContextCompat
import cn.valvito.app.novelreader.R

object WindowHelper {

    /** Gives the status bar the reader's colour. */
    fun setup(window: Window) {
        window.statusBarColor = ContextCompat.getColor(window.context, R.color.novel_bar)
    }
}
