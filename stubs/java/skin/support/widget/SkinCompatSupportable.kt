// Stand-in for skin-support (skin.support.widget.SkinCompatSupportable): a view that re-applies its
// skinned attributes when the skin changes.
package skin.support.widget

interface SkinCompatSupportable {
    fun applySkin()
}
