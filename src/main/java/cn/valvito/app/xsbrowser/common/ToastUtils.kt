/*
 * Shows a short-duration toast for any context in one call.
 */
package cn.valvito.app.xsbrowser.common

import android.content.Context
import android.widget.Toast

object ToastUtils {

    fun showToast(mContext: Context, mess: String) {
        Toast.makeText(mContext, mess, Toast.LENGTH_SHORT).show()
    }
}
