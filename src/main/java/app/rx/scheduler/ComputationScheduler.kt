/*
 * Supplies BaseScheduler with RxJava's computation scheduler and the Android main-thread
 * scheduler.
 */
package app.rx.scheduler

import app.pager.BaseScheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ComputationScheduler<T> : BaseScheduler<T>(Schedulers.computation(), AndroidSchedulers.mainThread())
