// Stand-in for skin-support (skin.support.widget.SkinCompatLinearLayout): a LinearLayout whose
// background follows the skin.
package skin.support.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

open class SkinCompatLinearLayout(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    LinearLayout(context, attrs, defStyleAttr), SkinCompatSupportable {

    private val backgroundHelper = SkinCompatBackgroundHelper(this)

    init {
        backgroundHelper.loadFromAttributes(attrs, defStyleAttr)
        backgroundHelper.applySkin()
    }

    override fun applySkin() {
        backgroundHelper.applySkin()
    }
}
