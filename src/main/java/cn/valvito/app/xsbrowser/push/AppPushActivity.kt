/*
 * Opens the app from a tapped push notification, passing along an optional web address from the
 * message. onMessage reads JSON text from the "body" extra, takes "weburl" from its "extra" object
 * when that is non-empty, and starts SplashActivity with it and a fixed startType of 5.
 */
package cn.valvito.app.xsbrowser.push

import android.content.Intent
import android.os.Bundle
import cn.valvito.app.xsbrowser.R
import cn.valvito.app.xsbrowser.SplashActivity
import com.umeng.message.UmengNotifyClickActivity
import org.json.JSONObject

class AppPushActivity : UmengNotifyClickActivity() {

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_push_empty)
    }

    override fun onMessage(intent: Intent?) {
        super.onMessage(intent)

        val launchIntent = Intent()
        intent?.let {
            it.getStringExtra("body")?.let { body ->
                try {
                    // If the body is missing or is not valid JSON, the exception is swallowed, so
                    // the splash screen still starts, just without weburl.
                    val extra = JSONObject(body).getJSONObject("extra")
                    val webURL = extra.optString("weburl")
                    if (webURL.isNotEmpty()) {
                        launchIntent.putExtra("weburl", webURL)
                    }
                } catch (e: Exception) {
                }
            }
        }
        launchIntent.putExtra("startType", 5)

        launchIntent.setClass(this, SplashActivity::class.java)
        startActivity(launchIntent)
    }

    companion object {
        private val TAG = AppPushActivity.javaClass.simpleName
    }
}
