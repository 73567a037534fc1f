/*
 * Shows the given text as a short toast.
 */
package lib.common.base.utils

import android.content.Context
import android.widget.Toast

object ToastUtils {

    fun show(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
