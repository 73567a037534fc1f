/*
 * Fetches a page's text blocking on the IO dispatcher through the client from RetrofitManager, and
 * turns every failure into null.
 */
package cn.valvito.app.novelreader.help.http

import cn.valvito.app.xsbrowser.net.RetrofitManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import java.nio.charset.Charset

object HttpHelper {

    /**
     * The body of a GET of [url] as text, decoded with [charset] or, when that is "", with the
     * response's own; null when the request fails or the server answers with an error.
     */
    suspend fun fetch(url: String, charset: String): String? = withContext(Dispatchers.IO) {
        try {
            // use closes the response whichever branch returns.
            RetrofitManager.client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                val body = response.body()
                when {
                    !response.isSuccessful || body == null -> null
                    // With an empty charset, OkHttp decodes by the response's Content-Type
                    // charset. An unknown charset name makes Charset.forName throw, which the
                    // catch below turns into null.
                    charset.isEmpty() -> body.string()
                    else -> String(body.bytes(), Charset.forName(charset))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
