/*
 * A base activity offering two window helpers: one turns the full-screen window flag on or off,
 * the other switches the skin library between day and night.
 */
package cn.valvito.app.xsbrowser.ui.base

import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import skin.support.SkinCompatManager

open class BaseActivity : AppCompatActivity() {

    /**
     * While FLAG_FULLSCREEN is set the status bar is hidden; clearing the flag brings it back.
     */
    fun customFullScreen(fullScreen: Boolean) {
        if (fullScreen) window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        else window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    /**
     * Stores the day or night skin, re-applies it to this window's skin widgets, then hands the
     * dark flag to [cb] for the views that follow it themselves.
     */
    fun changeSkinMode(dark: Boolean, cb: (Boolean) -> Unit = {}) {
        // The mode is stored first so that applySkin re-skins the views with the mode just chosen.
        SkinCompatManager.setNightMode(this, dark)
        SkinCompatManager.applySkin(window.decorView)
        cb(dark)
    }
}
