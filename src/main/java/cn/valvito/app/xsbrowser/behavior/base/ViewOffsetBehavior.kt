/*
 * A CoordinatorLayout behavior that subclasses extend to change how the child is placed, while the
 * child's offsets survive each layout pass.
 */
package cn.valvito.app.xsbrowser.behavior.base

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import ui.offset.ViewOffsetHelper

/**
 * Behavior that lays its child out through the parent and then keeps the child's top and left
 * offsets across layout passes with a [ViewOffsetHelper].
 */
open class ViewOffsetBehavior<V : View> : CoordinatorLayout.Behavior<V> {

    private var viewOffsetHelper: ViewOffsetHelper? = null

    constructor() : super()

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onLayoutChild(parent: CoordinatorLayout, child: V, layoutDirection: Int): Boolean {
        layoutChild(parent, child, layoutDirection)
        // Created on the first layout and then reused for every later pass.
        val helper = viewOffsetHelper ?: ViewOffsetHelper(child).also { viewOffsetHelper = it }
        helper.recordLayout()
        helper.applyOffsets()
        // Returning true tells CoordinatorLayout the child is laid out, so it skips its own
        // default layout.
        return true
    }

    /**
     * By default this defers to the parent's own layout of the child.
     */
    protected open fun layoutChild(parent: CoordinatorLayout, child: V, layoutDirection: Int) {
        parent.onLayoutChild(child, layoutDirection)
    }
}
