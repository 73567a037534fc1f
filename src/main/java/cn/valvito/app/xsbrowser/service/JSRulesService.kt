/*
 * Syncs the JavaScript rules stored on the device with a list fetched from a server, as a
 * foreground service. start() sends the update action, and onCreate posts a minimal notification
 * so the service can run in the foreground. onHandleIntent fetches the list and removes stale or
 * duplicate rows. It then hands each new or changed rule to updateRule, which downloads the script
 * and saves it with LitePal. All network calls run synchronously on the service's worker thread.
 */
package cn.valvito.app.xsbrowser.service

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import cn.valvito.app.xsbrowser.R
import cn.valvito.app.xsbrowser.bean.jsrule.JsRuleBean
import cn.valvito.app.xsbrowser.net.RetrofitManager
import okhttp3.Request
import org.json.JSONObject
import org.litepal.LitePal

/**
 * An [IntentService] subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
class JSRulesService : IntentService("JSRulesService") {

    override fun onCreate() {
        super.onCreate()
        NotificationManagerCompat.from(this).createNotificationChannel(NotificationChannelCompat.Builder(
            "cn.valvito.app.xsbrowser.channel.jsrule.update", NotificationManagerCompat.IMPORTANCE_MIN
        ).setName(getString(R.string.jsrule_channel)).build())
        val notification = NotificationCompat.Builder(this, "cn.valvito.app.xsbrowser.channel.jsrule.update")
            .setContentTitle("XS浏览器")
            .setSmallIcon(R.drawable.ic_xsb_launcher)
            .setPriority(NotificationCompat.PRIORITY_MIN)
            .build()
        // On Android O and later, a service started with startForegroundService must call this
        // soon, or the system treats it as failing. The number 3 is this notification's id.
        startForeground(3, notification)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing true also removes the notification posted in onCreate.
        stopForeground(true)
    }

    override fun onHandleIntent(intent: Intent?) {
        when (intent?.action) {
            ACTION_JS_UPDATE -> {
                val needUpdateRules = ArrayList<JSONObject>()
                var rulesList:List<JsRuleBean> = emptyList()
                try {
                    val request = Request.Builder()
                        .url("https://api.jsrules.example/client/v3/jsblock")
                        .get()
                        .build()
                    val okHttpClient = RetrofitManager.client
                    val response = okHttpClient.newCall(request).execute()
                    val body = response.body()
                    if (body != null) {
                        val responseText = body.string()
                        println(responseText)
                        val jsonObject = JSONObject(responseText)
                        val dataArray = jsonObject.getJSONArray("data")
                        for (index in 0 until dataArray.length()) {
                            needUpdateRules.add(dataArray.getJSONObject(index))
                        }
                        // Only entityKey, url and checksumCode come from each entry. The other
                        // fields start empty or null until updateRule fills them.
                        rulesList = needUpdateRules.map {
                            val entityKey = it.getString("entityKey")
                            val url = it.getString("url")
                            val checkNum = it.getString("checksumCode")
                            JsRuleBean(entityKey, url, "", "", checkNum, null)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // 更新失败
                    return
                }
                val rulesBeans = LitePal.findAll(JsRuleBean::class.java)
                // When nothing is stored locally, every remote rule is downloaded without
                // comparison.
                if (rulesBeans.isEmpty()) {
                    // 下载全部
                    updateRules(rulesList)
                    return
                } else if (rulesBeans.size > rulesList.size) {
                    // 删除重复规则
                    val seenNames = ArrayList<String?>()
                    rulesBeans.forEach {
                        if (seenNames.contains(it.name)) {
                            LitePal.delete(JsRuleBean::class.java, it.id!!)
                        } else {
                            seenNames.add(it.name)
                        }
                    }
                }
                // 删除没用的JS规则
                rulesBeans.forEach {
                    // Stored rules whose name is absent from the remote list are deleted, so an
                    // empty remote list removes all of them.
                    if(!rulesList.any { ruleBean-> ruleBean.name == it.name}) {
                        LitePal.delete(JsRuleBean::class.java, it.id!!)
                    }
                }
                // A rule is downloaded when no stored row has both the same name and the same
                // checksum, so a changed checksumCode triggers a fresh download.
                rulesList.forEach {
                    if (!rulesBeans.any { jsRuleBean ->
                            jsRuleBean.name == it.name && jsRuleBean.checkNum == it.checkNum
                        }) {
                        updateRule(it)
                    }
                }
            }
        }
    }

    private fun updateRules(rules: List<JsRuleBean>) {
        rules.forEach {
            updateRule(it)
        }
    }

    /**
     * 下载JS规则
     * @param rule JsRuleBean 本地JS规则Bean (从服务端获取更新内容保存到该Bean中)
     */
    private fun updateRule(rule: JsRuleBean) {
        // Failures are caught per rule, so one failed download does not stop the rest of the list.
        try {
            val okHttpClient = RetrofitManager.client
            val responseScript =
                okHttpClient.newCall(Request.Builder().url(rule.url).get().build())
                    .execute()
            responseScript.body()?.let { body ->
                val responseText = body.string()
                val lines = responseText.lines()
                // Line one of the script file is the page-matching rule, line two is dropped, and
                // the rest becomes jsText. For example, "a.com\nx\nfoo()\nbar()" gives domains
                // "a.com" and jsText "foo()\nbar()\n". Empty text still yields one empty line, so
                // index 0 exists.
                rule.domains = lines[0]
                var jsText = ""
                lines.filterIndexed { index, _ ->
                    // 跳过前两行，第一行是页面匹配规则
                    index > 1
                }.forEach {
                    // 之后的行为JS代码
                    jsText += it
                    jsText += "\n"
                }
                rule.jsText = jsText
                rule.save()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        private const val ACTION_JS_UPDATE =
            "cn.valvito.app.xsbrowser.service.action.jsUpdate"

        fun start(context: Context) {
            val intent = Intent(context, JSRulesService::class.java)
            intent.action = ACTION_JS_UPDATE
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Background apps on Android O and later cannot start plain services, so this path
                // relies on onCreate promoting the service to the foreground.
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }
    }
}
