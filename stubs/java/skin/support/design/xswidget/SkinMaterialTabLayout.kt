// Stand-in for skin-support's Material TabLayout (skin.support.design.xswidget.SkinMaterialTabLayout):
// a TabLayout whose indicator and tab text colours follow the skin.
package skin.support.design.xswidget

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.R
import com.google.android.material.tabs.TabLayout
import skin.support.content.res.SkinCompatResources
import skin.support.widget.SkinCompatHelper
import skin.support.widget.SkinCompatSupportable

open class SkinMaterialTabLayout(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    TabLayout(context, attrs, defStyleAttr), SkinCompatSupportable {

    private val indicatorColorResId: Int
    private val textColorResId: Int
    private val selectedTextColorResId: Int

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.TabLayout, defStyleAttr, 0)
        indicatorColorResId = a.getResourceId(R.styleable.TabLayout_tabIndicatorColor, 0)
        textColorResId = a.getResourceId(R.styleable.TabLayout_tabTextColor, 0)
        selectedTextColorResId = a.getResourceId(R.styleable.TabLayout_tabSelectedTextColor, 0)
        a.recycle()
    }

    override fun applySkin() {
        if (SkinCompatHelper.checkResourceId(indicatorColorResId) != 0) {
            setSelectedTabIndicatorColor(SkinCompatResources.getColor(context, indicatorColorResId))
        }
        if (SkinCompatHelper.checkResourceId(textColorResId) != 0) {
            val textColor = SkinCompatResources.getColor(context, textColorResId)
            val selectedColor = if (SkinCompatHelper.checkResourceId(selectedTextColorResId) != 0) {
                SkinCompatResources.getColor(context, selectedTextColorResId)
            } else {
                textColor
            }
            setTabTextColors(textColor, selectedColor)
        }
    }
}
