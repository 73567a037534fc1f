/*
 * Starts its block at construction on the IO dispatcher and stores the outcome in a deferred that
 * onSuccess blocks await. Each onSuccess launches its own coroutine, so several can be attached,
 * and each one runs once the result exists, even if it is attached after the work has finished.
 */
package cn.valvito.app.novelreader.help.coroutine

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * A piece of background work (run on the IO dispatcher) whose result is handed to onSuccess.
 * A failure is printed and no onSuccess block runs.
 */
class Coroutine<T> private constructor(block: suspend CoroutineScope.() -> T) {

    private val result = CompletableDeferred<T>()

    /** The onSuccess blocks started so far, which [join] waits for. */
    private val successJobs = ArrayList<Job>()

    /**
     * GlobalScope ties the work to no screen, and nothing in this class cancels it.
     */
    init {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                result.complete(block())
            } catch (e: Throwable) {
                e.printStackTrace()
                result.completeExceptionally(e)
            }
        }
    }

    /** Runs [block] in [context] (the main thread unless given) with the result once the work has succeeded. */
    fun onSuccess(context: CoroutineContext = Dispatchers.Main, block: suspend CoroutineScope.(T) -> Unit): Coroutine<T> {
        successJobs += GlobalScope.launch(context) {
            // On failure the coroutine returns at once and its block never runs.
            val value = try { result.await() } catch (e: Throwable) { return@launch }
            block(value)
        }
        return this
    }

    /** Waits until the work has ended, and with it the onSuccess blocks started so far. */
    suspend fun join() {
        result.join()
        successJobs.joinAll()
    }

    companion object {
        /**
         * The constructor is private, so this is the only way to create one, and the work starts
         * right away.
         */
        fun <T> async(block: suspend CoroutineScope.() -> T) = Coroutine(block)
    }
}
