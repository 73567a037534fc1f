/*
 * Supplies BaseScheduler with RxJava's I/O scheduler and the Android main-thread scheduler.
 */
package app.rx.scheduler

import app.pager.BaseScheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class IoScheduler<T> : BaseScheduler<T>(Schedulers.io(), AndroidSchedulers.mainThread())
