/*
 * Supplies BaseScheduler with RxJava's new-thread scheduler and the Android main-thread scheduler.
 */
package app.rx.scheduler

import app.pager.BaseScheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class NewThreadScheduler<T> : BaseScheduler<T>(Schedulers.newThread(), AndroidSchedulers.mainThread())
