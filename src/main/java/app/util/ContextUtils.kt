/*
 * Context helpers for the real display size, a short toast shown through the application context,
 * and byte counts formatted as KB or MB.
 */
package app.util

import android.content.Context
import android.graphics.Point
import android.view.WindowManager
import android.widget.Toast
import cn.valvito.app.xsbrowser.BrowserApplication

fun Context.getScreenSize(): Point {
    val windowManager =
        getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val display = windowManager.defaultDisplay
    return Point().apply { display.getRealSize(this) }
}

fun Context.showToast(content: String): Toast {
    return Toast.makeText(BrowserApplication.contextDelegate, content, Toast.LENGTH_SHORT).apply { show() }
}

fun Context.dataFormat(bytes: Long): String {
    // For example, 600,000 bytes truncates to 585 KB, which is not under 512, so it becomes 0.57
    // MB after rounding to two decimals.
    return (bytes / 1024).toInt().let {
        if (it < 512)
            "$it KB"
        else
            "${Math.round(it.toDouble() / 1024 * 100) / 100.0} MB"
    }
}
