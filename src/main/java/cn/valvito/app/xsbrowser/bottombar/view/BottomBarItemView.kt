/*
 * Renders one bottom-bar item as a skinnable vertical layout of icon, title and badge, driven by a
 * BottomItemEntity. setLayoutId must run first: it inflates the item layout and finds the three
 * child views, and each render step returns early while its view is null. Setting entity then
 * calls refresh, which draws the unselected look. setSelected redraws for the new state and can
 * run a scale animation. applySkin redraws the text color and icon after a skin change, so both
 * paths share the color resource fields and the dark-mode flag read from shared preferences.
 */
package cn.valvito.app.xsbrowser.bottombar.view

import android.animation.ValueAnimator
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StyleRes
import cn.valvito.app.xsbrowser.R
import cn.valvito.app.xsbrowser.bottombar.entity.BottomItemEntity
import skin.support.content.res.SkinCompatResources
import skin.support.widget.SkinCompatHelper
import skin.support.widget.SkinCompatLinearLayout

class BottomBarItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, @StyleRes defStyleAttr: Int = 0
) : SkinCompatLinearLayout(context, attrs, defStyleAttr) {

    init {
        // Children stack top to bottom and are centered, so icon, title and badge line up in one
        // column whatever the inflated layout holds.
        orientation = VERTICAL
        gravity = Gravity.CENTER
    }

    companion object {
        /**
         * item 动画时长
         */
        private const val ANIM_DURATION = 200
    }

    private var mLayoutId = 0
    private var mItemIcon: ImageView? = null
    private var mItemText: TextView? = null

    /**
     * item textColorSelectors
     */
    var textSelectedColorResId: Int = 0

    /**
     * item textColorUnSelectedColor
     */
    var textUnSelectedColorResId: Int = 0

    /**
     * item badge
     */
    private var mItemBadge: TextView? = null

    /**
     * 是否执行切换动画
     */
    var isAnim = false

    /**
     * 切换大小比例
     */
    var scaleRatio: Float = 0f
        set(scaleRatio) {
            // Negative values are stored as positive, so -1.3 becomes 1.3 before setSelected
            // compares it against 1.1.
            field = Math.abs(scaleRatio)
        }

    /**
     * item 数据实体
     */
    var entity: BottomItemEntity? = null
        set(entity) {
            field = entity
            // The render happens right away, so calling setLayoutId after this setter leaves the
            // new views unpainted until the next refresh or selection change.
            refresh()
        }

    /**
     * 属性动画
     */
    private var valueAnimator: ValueAnimator? = null


    /**
     * 设置item ui
     * xml layout
     *
     * @param layoutId int layoutId
     */
    fun setLayoutId(layoutId: Int) {
        this.mLayoutId = layoutId
        // The layout is attached to this view, and the finds below look up ids inside it, so the
        // layout must contain item_icon_iv, item_text_tv and badge_tv for those parts to render.
        LayoutInflater.from(context).inflate(this.mLayoutId, this, true)
        this.mItemIcon = findViewById(R.id.item_icon_iv)
        this.mItemText = findViewById(R.id.item_text_tv)
        this.mItemBadge = findViewById(R.id.badge_tv)
    }

    /**
     * 设置Item Selected状态
     *
     * @param selected boolean state
     */
    override fun setSelected(selected: Boolean) {
        // The base call updates isSelected first, and applySkin later reads that value to choose
        // colors and icons.
        super.setSelected(selected)
        rendingItemText(selected)
        rendingItemIcon(selected)
        rendingItemBadge()
        if (isAnim) {
            if (selected) {
                // The enlarged size is scaleRatio only when it exceeds 1.1, otherwise 1.1: a ratio
                // of 1.3 grows the item from 1 to 1.3, while 0.8 or the default 0 grows it from 1
                // to 1.1.
                scale(1f, if (scaleRatio > 1.1f) scaleRatio else 1.1f)
            } else {
                // Deselecting runs the same bounds in reverse, so the item returns to its normal
                // size of 1.
                scale(if (scaleRatio > 1.1f) scaleRatio else 1.1f, 1f)
            }

        }
    }

    private fun rendingItemIcon(select: Boolean) {
        if (mItemIcon == null) {
            return
        }
        val data = this.entity ?: return
        // Dark mode is a boolean under "dark_mode" in the "XsBrowser" preferences, read on every
        // render and treated as false when missing.
        val sharedPreferences = context?.getSharedPreferences("XsBrowser", Context.MODE_PRIVATE)
        val isDarkMode = sharedPreferences?.getBoolean("dark_mode", false) ?: false
        val tmpResId = if (select) {
            if (isDarkMode) {
                SkinCompatHelper.checkResourceId(data.selectedDarkIconResId)
            } else {
                SkinCompatHelper.checkResourceId(data.selectedIconResId)
            }
        } else {
            if (isDarkMode) {
                SkinCompatHelper.checkResourceId(data.unSelectedDarkIconResId)
            } else {
                SkinCompatHelper.checkResourceId(data.unSelectedIconResId)
            }
        }
        // A zero id from checkResourceId leaves the current image in place rather than clearing
        // it.
        if (tmpResId != 0) {
            mItemIcon?.setImageResource(tmpResId)
        }
    }

    private fun rendingItemText(select: Boolean) {
        if (mItemText == null) {
            return
        }
        if (entity == null) {
            return
        }

        // An empty or null title hides the text view with GONE, so it no longer takes up layout
        // space.
        if (TextUtils.isEmpty(entity!!.title)) {
            mItemText?.visibility = View.GONE
        } else {
            mItemText?.apply {
                text = entity!!.title
                visibility = View.VISIBLE
                if (select) {
                    // The checked id is written back into the public field, so applySkin later
                    // reuses the value resolved here.
                    textSelectedColorResId = SkinCompatHelper.checkResourceId(textSelectedColorResId)
                    if (textSelectedColorResId != 0) {
                        setTextColor(SkinCompatResources.getColor(this@BottomBarItemView.context, textSelectedColorResId))
                    }
                } else {
                    textUnSelectedColorResId = SkinCompatHelper.checkResourceId(textUnSelectedColorResId)
                    if (textUnSelectedColorResId != 0) {
                        setTextColor(SkinCompatResources.getColor(this@BottomBarItemView.context, textUnSelectedColorResId))
                    }
                }
            }
        }
    }

    private fun rendingItemBadge() {
        if (mItemBadge == null) {
            return
        }
        if (entity == null) {
            return
        }

        if (entity!!.badgeCount > 0) {
            // Counts 1 to 98 show the number itself, so 98 shows "98", while 99 and above show the
            // count_max string instead.
            if (entity!!.badgeCount < 99) {
                mItemBadge?.text = entity!!.badgeCount.toString()
            } else {
                mItemBadge?.setText(R.string.count_max)
            }
            mItemBadge?.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the badge's space in the layout, so the item keeps the same size
            // whether or not a badge shows.
            mItemBadge?.visibility = View.INVISIBLE
        }
    }

    /**
     * 刷新Item UI,包括Icon,Text
     */
    fun refresh() {
        // This always draws the unselected text and icon, whatever isSelected currently holds.
        rendingItemText(false)
        rendingItemIcon(false)
        rendingItemBadge()
    }

    /**
     * 切换item大小
     *
     * @param from 初始值大小
     * @param to   end 值
     */
    private fun scale(from: Float, to: Float) {
        // Each call builds a new animator and keeps it in valueAnimator, which is the one
        // onDetachedFromWindow cancels.
        valueAnimator = ValueAnimator.ofFloat(from, to)
        valueAnimator?.apply {
            duration = ANIM_DURATION.toLong()
            addUpdateListener { animation ->
                val value = animation.animatedValue as Float
                // The same value goes to both axes, so the item scales evenly around its pivot.
                this@BottomBarItemView.scaleX = value
                this@BottomBarItemView.scaleY = value
            }
            start()
        }

    }

    /**
     * view destroy
     * cancel property animator
     */
    override fun onDetachedFromWindow() {
        // Cancelling before the view leaves the window stops the animator's update listener from
        // setting the scale afterward.
        valueAnimator?.cancel()
        super.onDetachedFromWindow()
    }

    override fun applySkin() {
        super.applySkin()
        // Text color is reapplied from the selection state alone. Title and visibility stay as the
        // last render left them.
        mItemText?.run {
            //textColor
            if (this@BottomBarItemView.isSelected) {
                textSelectedColorResId = SkinCompatHelper.checkResourceId(textSelectedColorResId)
                if (textSelectedColorResId != 0) {
                    setTextColor(SkinCompatResources.getColor(this@BottomBarItemView.context, textSelectedColorResId))
                }
            } else {
                textUnSelectedColorResId = SkinCompatHelper.checkResourceId(textUnSelectedColorResId)
                if (textUnSelectedColorResId != 0) {
                    setTextColor(SkinCompatResources.getColor(this@BottomBarItemView.context, textUnSelectedColorResId))
                }
            }
        }
        mItemIcon?.run {
            val sharedPreferences = this@BottomBarItemView.context?.getSharedPreferences("XsBrowser", Context.MODE_PRIVATE)
            val isDarkMode = sharedPreferences?.getBoolean("dark_mode", false) ?: false

            // The icon choice below uses the same four cases as rendingItemIcon: selected or not,
            // dark mode or not.
            val data = entity
            //icon
            if (this@BottomBarItemView.isSelected) {
                if (isDarkMode) {
                    val tmpResIdD = SkinCompatHelper.checkResourceId(data!!.selectedDarkIconResId)
                    if (tmpResIdD != 0) {
                        setImageResource(tmpResIdD)
                    }
                } else {
                    val tmpResIdL = SkinCompatHelper.checkResourceId(data!!.selectedIconResId)
                    if (tmpResIdL != 0) {
                        setImageResource(tmpResIdL)
                    }
                }
            } else {
                if (isDarkMode) {
                    val tmpResIdD = SkinCompatHelper.checkResourceId(data!!.unSelectedDarkIconResId)
                    if (tmpResIdD != 0) {
                        setImageResource(tmpResIdD)
                    }
                } else {
                    val tmpResIdL = SkinCompatHelper.checkResourceId(data!!.unSelectedIconResId)
                    if (tmpResIdL != 0) {
                        setImageResource(tmpResIdL)
                    }
                }
            }
        }
    }


}
