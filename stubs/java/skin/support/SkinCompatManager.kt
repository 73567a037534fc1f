// Stand-in for skin-support (skin.support), which is not served: the skin state is the app's stored
// "dark_mode" flag (preferences file "XsBrowser"); applying the skin walks a view tree.
package skin.support

import android.content.Context
import android.view.View
import android.view.ViewGroup
import skin.support.widget.SkinCompatSupportable

object SkinCompatManager {
    private const val PREFS = "XsBrowser"
    private const val KEY_DARK_MODE = "dark_mode"

    @JvmStatic
    fun isNightMode(context: Context): Boolean =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_DARK_MODE, false)

    @JvmStatic
    fun setNightMode(context: Context, night: Boolean) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_DARK_MODE, night).apply()
    }

    /** Re-applies the current skin to every skin widget under [view]. */
    @JvmStatic
    fun applySkin(view: View) {
        if (view is SkinCompatSupportable) view.applySkin()
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) applySkin(view.getChildAt(i))
        }
    }
}
