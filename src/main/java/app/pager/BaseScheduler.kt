/*
 * An Rx transformer that applies a fixed pair of schedulers to any Observable passed through
 * compose. Subclasses only choose the pair.
 */
package app.pager

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.Scheduler

/**
 * Runs the work on subscribeOnScheduler and delivers the results on observeOnScheduler.
 */
abstract class BaseScheduler<T>(
    private val subscribeOnScheduler: Scheduler,
    private val observeOnScheduler: Scheduler
) : ObservableTransformer<T, T> {

    /**
     * The position of subscribeOn in the chain does not matter. observeOn moves only the operators
     * after it to its scheduler.
     */
    override fun apply(upstream: Observable<T>): ObservableSource<T> =
        upstream.subscribeOn(subscribeOnScheduler).observeOn(observeOnScheduler)
}
