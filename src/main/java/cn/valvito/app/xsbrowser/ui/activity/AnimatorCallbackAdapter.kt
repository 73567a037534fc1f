/*
 * Wraps an optional Runnable as an animator listener that runs it when an animation ends or is
 * cancelled; a null runnable does nothing.
 */
package cn.valvito.app.xsbrowser.ui.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class AnimatorCallbackAdapter(private val runnable: Runnable?) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        runnable?.run()
    }

    override fun onAnimationCancel(animation: Animator) {
        runnable?.run()
    }

}
