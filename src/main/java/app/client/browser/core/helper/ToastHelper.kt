/*
 * Shows a short toast with the given text.
 */
package app.client.browser.core.helper

import android.content.Context
import android.widget.Toast

object ToastHelper {

    fun showToast(ctx: Context, text: String) {
        Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show()
    }
}
