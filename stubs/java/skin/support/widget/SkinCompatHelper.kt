// Stand-in for skin-support (skin.support.widget.SkinCompatHelper): resource id checks.
package skin.support.widget

object SkinCompatHelper {
    /** Returns [resId] when it has the form of a resource id (package 0x01 to 0x7f), else 0. */
    @JvmStatic
    fun checkResourceId(resId: Int): Int = if (resId ushr 24 in 0x01..0x7f) resId else 0
}
