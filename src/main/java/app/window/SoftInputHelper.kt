/*
 * Makes a view focusable, gives it focus, and sets the window's soft input state to always visible
 * so the keyboard shows.
 */
package app.window

import android.content.Context
import android.view.View
import android.view.Window
import android.view.WindowManager

class SoftInputHelper(val context: Context, val window: Window) {

    fun focusAndShowKeyboard(view: View) {
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        view.requestFocus()
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

}
