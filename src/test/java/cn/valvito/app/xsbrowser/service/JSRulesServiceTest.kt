package cn.valvito.app.xsbrowser.service

import android.app.NotificationManager
import cn.valvito.app.xsbrowser.BackendRule
import cn.valvito.app.xsbrowser.bean.jsrule.JsRuleBean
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

@RunWith(RobolectricTestRunner::class)
class JSRulesServiceTest {

    @get:Rule
    val backend = BackendRule()

    @Test
    fun theSyncStoresEachServedScriptWithItsDomains() {
        val app = RuntimeEnvironment.getApplication()
        JSRulesService.start(app)
        val started = generateSequence { shadowOf(app).nextStartedService }.first { it.component?.className == JSRulesService::class.java.name }
        Robolectric.buildService(JSRulesService::class.java, started).create().startCommand(0, 1)
        assertNotNull(app.getSystemService(NotificationManager::class.java)
            .getNotificationChannel("cn.valvito.app.xsbrowser.channel.jsrule.update"))

        backend.await { LitePal.findAll(JsRuleBean::class.java).size == 2 }
        val rules = LitePal.findAll(JsRuleBean::class.java).sortedBy { it.name }
        assertEquals(listOf("baidu_banner", "night_mode"), rules.map { it.name })
        assertEquals(listOf("5f1c0a", "93be27"), rules.map { it.checkNum })
        assertEquals("m.baidu.com,www.baidu.com", rules[0].domains)
        assertEquals("document.documentElement.style.filter = 'brightness(0.7)';\n\n", rules[1].jsText)
    }
}
