/*
 * Builds one BottomBarItemView per BottomItemEntity inside a skinnable LinearLayout and tracks
 * which item is the current one. The styled attributes read in init supply defaults (text colours,
 * animation flag, scale ratio, item layout), and addItems copies them into each item when
 * setEntities rebuilds the children. Clicks go through onClick: tapping a different item calls
 * setCurrentPosition, which deselects the old child, selects the new one and reports
 * onPositionChanged. Tapping the current item reports onItemClick instead. Callbacks only fire
 * once setItemListener has been called.
 */
package cn.valvito.app.xsbrowser.bottombar.view

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.StyleRes
import cn.valvito.app.xsbrowser.R
import cn.valvito.app.xsbrowser.bottombar.entity.BottomItemEntity
import skin.support.widget.SkinCompatLinearLayout

class BottomBar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        @StyleRes defStyleAttr: Int = 0
) : SkinCompatLinearLayout(context, attrs, defStyleAttr),  View.OnClickListener {

    private val TAG = this.javaClass.simpleName

    private val entities = ArrayList<BottomItemEntity>()
    private var mItemListener: BottomItemListener? = null
    /**
     * -1 means no item is current; setEntities resets it to this value.
     */
    private var mCurrentPosition = -1
    /**
     * Stays -1 when the attribute is absent; an entity's own layoutId, when not -1, takes
     * precedence over it.
     */
    private var mItemLayout = -1
    private var mTextSelectedColorResId = 0
    private var mTextUnSelectedColorResId = 0

    var  isAnim = false
    private var scaleRatio = 0f


    init {
        val typedArray: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.BottomBar)
        mTextSelectedColorResId = typedArray.getResourceId(R.styleable.BottomBar_text_selected_color, 0)
        mTextUnSelectedColorResId = typedArray.getResourceId(R.styleable.BottomBar_text_un_selected_color, 0)
        isAnim = typedArray.getBoolean(R.styleable.BottomBar_isAnim, false)
        // Falls back to 1.1 when the XML does not set scale_ratio.
        scaleRatio = typedArray.getFloat(R.styleable.BottomBar_scale_ratio, 1.1f)
        mItemLayout = typedArray.getResourceId(R.styleable.BottomBar_item_layout, -1)
        typedArray.recycle()
    }


    private fun addItems() {
        if (entities.isEmpty()) {
            return
        }
        // Width 0 and height -1 (MATCH_PARENT) with weight 1 give every item an equal share; with
        // four entities, each gets a quarter. The same params object is passed to every addView
        // call.
        val layoutParams = LinearLayout.LayoutParams(0, -1)
        layoutParams.weight = 1.0f
        var i = 0
        val count = entities.size
        while (i < count) {
            val entity: BottomItemEntity = entities[i]
            val view = BottomBarItemView(getContext())
            val layoutId: Int = if (entity.layoutId != -1) {
                entity.layoutId
            } else {
                mItemLayout
            }
            view.setLayoutId(layoutId)
            view.isAnim = isAnim
            view.scaleRatio = scaleRatio
            view.entity = entity
            view.textSelectedColorResId = mTextSelectedColorResId
            view.textUnSelectedColorResId = mTextUnSelectedColorResId
            // The tag holds the entity index, which equals the child index because views are added
            // in list order. onClick reads it back as the position.
            view.tag = i
            addView(view, layoutParams)
            view.setOnClickListener(this)
            view.refresh()
            i++
        }
    }


    override fun onClick(view: View?) {
        if (view != null) {
            // The cast relies on addItems having set an Int tag.
            val tag = view.tag as Int
            if (tag != mCurrentPosition) {
                setCurrentPosition(tag)
            } else if (mItemListener != null) {
                if (mItemListener != null) {
                    mItemListener!!.onItemClick(tag)
                    return
                }
                return
            }
        }
    }

    fun setCurrentPosition(position: Int) {
        val count = childCount
        if (count != 0) {
            // A negative position deselects the old item and clears the current position without
            // notifying the listener.
            if (position <= count && position != this.mCurrentPosition) {
                val oldView: BottomBarItemView?
                if (this.mCurrentPosition < 0) {
                    oldView = null
                } else {
                   oldView = getChildAt(this.mCurrentPosition) as BottomBarItemView
                }
                val newView: BottomBarItemView?
                if (position < 0 || getChildAt(position) == null) {
                    newView = null
                } else {
                    newView = getChildAt(position) as BottomBarItemView
                }
                if (oldView != null) {
                    oldView.isSelected = false
                }
                val oldCurrentPos = this.mCurrentPosition
                newView?.let {
                    if (newView.entity != null) {
                        val entity = newView.entity
                        if (entity != null) {
                            // A non-selectable entity still becomes the current position and
                            // triggers onPositionChanged, but it is not drawn as selected.
                            if (entity.isSelectable) {
                                newView.isSelected = true
                            }
                        }
                    }
                }
                this.mCurrentPosition = position
                if (position >= 0 && mItemListener != null) {
                    mItemListener!!.onPositionChanged(position, oldCurrentPos)
                }
            }
        }
    }

    fun setEntities(list: List<BottomItemEntity>) {
        entities.clear()
        entities.addAll(list)
        // Old children are dropped and the position is reset so the new indices start clean.
        // Nothing is selected until setCurrentPosition is called.
        removeAllViews()
        mCurrentPosition = -1
        addItems()
    }

    fun setItemListener(listener: BottomItemListener) {
        mItemListener = listener
    }

    interface BottomItemListener {
        /**
         * Item点击回调
         *
         * @param position 索引
         */
        fun onItemClick(position: Int)

        /**
         * Item位置改变回调
         *
         * @param newCurrentPos 新位置索引
         * @param oldCurrentPos 原来位置索引
         */
        fun onPositionChanged(newCurrentPos: Int, oldCurrentPos: Int)

    }
}
