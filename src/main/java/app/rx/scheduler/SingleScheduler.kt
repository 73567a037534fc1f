/*
 * Supplies BaseScheduler with RxJava's single scheduler and the Android main-thread scheduler.
 */
package app.rx.scheduler

import app.pager.BaseScheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SingleScheduler<T> : BaseScheduler<T>(Schedulers.single(), AndroidSchedulers.mainThread())
