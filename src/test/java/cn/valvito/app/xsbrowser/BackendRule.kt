/*
 * JUnit rule that runs a local BackendServer for each test and exposes its URL through the
 * xsbrowser.backend system property, which is cleared again after the test.
 */
package cn.valvito.app.xsbrowser

import android.os.Looper
import backend.BackendServer
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/**
 * Starts the backend replacement on 127.0.0.1 and points the app's hosts at it for one test.
 */
class BackendRule : ExternalResource() {

    lateinit var server: BackendServer

    override fun before() {
        server = BackendServer.start()
        System.setProperty("xsbrowser.backend", server.url())
    }

    override fun after() {
        server.stop()
        System.clearProperty("xsbrowser.backend")
    }

    /** Runs the main looper, where the presenters deliver, until the condition holds. */
    fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "no answer within 10 s" }
            Thread.sleep(10)
            // Draining the looper after each sleep delivers main-thread callbacks, so the
            // condition can turn true before the timeout fails the test.
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
