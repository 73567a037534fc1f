/*
 * Adapts a plain lambda to LiveData's Observer, calling it with every changed value.
 */
package cn.valvito.app.novelreader.utils

import androidx.lifecycle.Observer

/** An observer that hands each event to [block]. */
class EventObserver<T>(private val block: (T) -> Unit) : Observer<T> {
    override fun onChanged(t: T) = block(t)
}
