/*
 * Tab layout that also follows skin changes for its background. The helper reads the background
 * attributes once at construction and applies them again on every skin change.
 */
package cn.valvito.app.xsbrowser.view

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.StyleRes
import skin.support.design.xswidget.SkinMaterialTabLayout
import skin.support.widget.SkinCompatBackgroundHelper

class SkinTabLayout @JvmOverloads constructor(context: Context,
                                              attrs: AttributeSet? = null,
                                              @StyleRes defStyle: Int = 0
) : SkinMaterialTabLayout(context, attrs, defStyle) {

    private val mSkinCompatBackgroundHelper = SkinCompatBackgroundHelper(this)

    init {
        mSkinCompatBackgroundHelper.loadFromAttributes(attrs, defStyle)
        // Applied here because a skin pass during the superclass constructor would have run before
        // the helper existed.
        mSkinCompatBackgroundHelper.applySkin()
    }

    override fun applySkin() {
        super.applySkin()
        // may be called from the super constructor before the helper is set
        mSkinCompatBackgroundHelper?.applySkin()
    }
}
