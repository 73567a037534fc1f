// Stand-in for skin-support (skin.support.widget.SkinCompatBackgroundHelper): keeps a view's
// android:background resource and sets its day or night version.
package skin.support.widget

import android.util.AttributeSet
import android.view.View
import skin.support.content.res.SkinCompatResources

class SkinCompatBackgroundHelper(private val view: View) {
    private var backgroundResId = 0

    fun loadFromAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        val a = view.context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.background), defStyleAttr, 0)
        backgroundResId = a.getResourceId(0, 0)
        a.recycle()
    }

    fun applySkin() {
        if (SkinCompatHelper.checkResourceId(backgroundResId) == 0) return
        view.setBackgroundResource(SkinCompatResources.getSkinResId(view.context, backgroundResId))
    }
}
