/*
 * Sets the layout, then calls onActivityCreated and then observeLiveBus, so observers can rely on
 * the views and on whatever onActivityCreated set up. The coroutine scope is cancelled in
 * onDestroy, which stops the coroutines launched on this activity.
 */
package cn.valvito.app.novelreader.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/**
 * A screen with a layout and a view model, and a scope on the main thread for its coroutines.
 */
abstract class VMBaseActivity<VM : ViewModel>(private val layoutId: Int) : AppCompatActivity(), CoroutineScope by MainScope() {

    abstract val viewModel: VM

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        onActivityCreated(savedInstanceState)
        observeLiveBus()
    }

    /** Called once the layout is set. */
    abstract fun onActivityCreated(savedInstanceState: Bundle?)

    open fun observeLiveBus() {}

    override fun onDestroy() {
        super.onDestroy()
        cancel()
    }
}
