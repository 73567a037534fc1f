// Stand-in for skin-support (skin.support.content.res.SkinCompatResources): resolves a resource for
// the current skin. In night mode a resource named "<name>_night" of the same type replaces it.
package skin.support.content.res

import android.content.Context
import androidx.core.content.ContextCompat
import skin.support.SkinCompatManager

object SkinCompatResources {

    @JvmStatic
    fun getSkinResId(context: Context, resId: Int): Int {
        if (!SkinCompatManager.isNightMode(context)) return resId
        val res = context.resources
        val nightId = res.getIdentifier(
            res.getResourceEntryName(resId) + "_night",
            res.getResourceTypeName(resId),
            res.getResourcePackageName(resId)
        )
        return if (nightId != 0) nightId else resId
    }

    @JvmStatic
    fun getColor(context: Context, resId: Int): Int = ContextCompat.getColor(context, getSkinResId(context, resId))
}
