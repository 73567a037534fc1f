/*
 * Runs JSRulesService against the backend server and checks what it leaves in the LitePal
 * JsRuleBean table. The service is started through its start helper, its intent is picked from the
 * app's started services, and Robolectric drives create and startCommand by hand. One test checks
 * the stored name, check number, domains and script of each served rule. The other checks that a
 * failed request or an error reply keeps the rules already stored.
 */
package cn.valvito.app.xsbrowser.service

import android.app.Application
import android.app.NotificationManager
import cn.valvito.app.xsbrowser.BackendRule
import cn.valvito.app.xsbrowser.bean.jsrule.JsRuleBean
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class JSRulesServiceTest {

    @get:Rule
    val backend = BackendRule()

    @Test
    fun theSyncStoresEachServedScriptWithItsDomains() {
        val app = RuntimeEnvironment.getApplication()
        JSRulesService.start(app)
        // Other services may have been started too, so the sequence skips ahead to the first
        // intent aimed at this service.
        val started = generateSequence { shadowOf(app).nextStartedService }.first { it.component?.className == JSRulesService::class.java.name }
        Robolectric.buildService(JSRulesService::class.java, started).create().startCommand(0, 1)
        // The service creates this notification channel when it starts.
        assertNotNull(app.getSystemService(NotificationManager::class.java)
            .getNotificationChannel("cn.valvito.app.xsbrowser.channel.jsrule.update"))

        // Waits until exactly two rules are stored.
        backend.await { LitePal.findAll(JsRuleBean::class.java).size == 2 }
        // Sorted by name so the assertions do not depend on the order the rows were saved.
        val rules = LitePal.findAll(JsRuleBean::class.java).sortedBy { it.name }
        assertEquals(listOf("baidu_banner", "night_mode"), rules.map { it.name })
        assertEquals(listOf("5f1c0a", "93be27"), rules.map { it.checkNum })
        assertEquals("m.baidu.com,www.baidu.com", rules[0].domains)
        assertEquals("document.documentElement.style.filter = 'brightness(0.7)';\n\n", rules[1].jsText)
    }

    /** Runs one sync to its end, when the service stops itself. */
    private fun sync(app: Application) {
        JSRulesService.start(app)
        val started = generateSequence { shadowOf(app).nextStartedService }.first { it.component?.className == JSRulesService::class.java.name }
        val service = Robolectric.buildService(JSRulesService::class.java, started).create().startCommand(0, 1).get()
        // The service stopping itself marks the end of a sync, whether or not it stored anything.
        backend.await { shadowOf(service).isStoppedBySelf }
    }

    @Test
    fun aFailedOrErrorAnsweredRuleListKeepsTheStoredRules() {
        val app = RuntimeEnvironment.getApplication()
        LitePal.deleteAll(JsRuleBean::class.java) // the database outlives a test
        // A rule stored beforehand, which each sync below must leave in place.
        JsRuleBean("night_mode", "https://api.jsrules.example/client/v3/js/night_mode.js", "*", "", "93be27", null).save()

        backend.server.stop() // no network
        sync(app)
        assertEquals(listOf("night_mode"), LitePal.findAll(JsRuleBean::class.java).map { it.name })

        // a server that answers the rule list with an error and no data
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        // A 200 status with a body whose code reports an error, so only the payload signals the
        // failure.
        server.createContext("/") { it.sendResponseHeaders(200, 0); it.responseBody.use { out -> out.write("{\"code\":500,\"msg\":\"error\"}".toByteArray()) } }
        server.start()
        // Points the app at this server for the next sync; BackendRule clears the property after
        // the test.
        System.setProperty("xsbrowser.backend", "http://127.0.0.1:" + server.address.port)
        try {
            sync(app)
        } finally {
            // Stopped even if the sync throws, which frees the port.
            server.stop(0)
        }
        assertEquals(listOf("night_mode"), LitePal.findAll(JsRuleBean::class.java).map { it.name })
        LitePal.deleteAll(JsRuleBean::class.java)
    }
}
