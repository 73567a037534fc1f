/*
 * Supplies BaseScheduler with RxJava's trampoline scheduler and the Android main-thread scheduler.
 */
package app.rx.scheduler

import app.pager.BaseScheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class TrampolineScheduler<T> : BaseScheduler<T>(Schedulers.trampoline(), AndroidSchedulers.mainThread())
