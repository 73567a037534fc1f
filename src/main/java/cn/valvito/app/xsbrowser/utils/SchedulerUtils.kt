/*
 * Supplies a new IoScheduler typed for the stream's element type T on each call.
 */
package cn.valvito.app.xsbrowser.utils

import app.rx.scheduler.IoScheduler

object SchedulerUtils {

    /**
     * Work on the io pool, results on the main thread.
     */
    fun <T> ioToMain(): IoScheduler<T> = IoScheduler()
}
