/*
 * Each call runs on a new thread. It fetches a list's URL and writes the text to a file under the
 * app's files, then stamps lastUpdate, stores the entity and broadcasts ACTION_UPDATED. A failure
 * at any step skips the steps after it. The optional callback is then told the outcome on the main
 * thread.
 */
package cn.valvito.app.xsbrowser.adblock.service

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cn.valvito.app.xsbrowser.adblock.repository.abp.AbpDatabase
import cn.valvito.app.xsbrowser.adblock.repository.abp.AbpEntity
import cn.valvito.app.xsbrowser.net.RetrofitManager
import java.io.File
import java.io.IOException
import kotlin.concurrent.thread
import okhttp3.Request

/**
 * Downloads a filter list into the app's files and records it in the AbpDatabase.
 */
object AbpUpdateService {

    /** Sent locally after a list was stored, so the ad-block controller reads its rules again. */
    const val ACTION_UPDATED = "cn.valvito.app.xsbrowser.adblock.updated"

    /** Told on the main thread how an update ended. */
    interface UpdateCallback {
        fun onUpdated(entity: AbpEntity)
        fun onFailedUpdate(entity: AbpEntity)
    }

    /**
     * The key "easylist" gives filesDir/abp/easylist.txt, so the key must be usable as a file
     * name.
     */
    fun getListFile(context: Context, entity: AbpEntity): File = File(context.filesDir, "abp/${entity.entityKey}.txt")

    /** Runs on a worker thread; the list is fetched with the app's OkHttp client. */
    fun update(context: Context, entity: AbpEntity, callback: UpdateCallback?) {
        // Only the application context reaches the thread, so an activity passed in isn't held
        // during the download.
        val appContext = context.applicationContext
        thread {
            val ok = try {
                val text = RetrofitManager.client.newCall(Request.Builder().url(entity.url).build()).execute().use {
                    // A non-2xx status throws here and so counts as a failed update.
                    if (!it.isSuccessful) throw IOException("${it.code()} for ${entity.url}")
                    it.body()!!.string()
                }
                getListFile(appContext, entity).apply { parentFile?.mkdirs() }.writeText(text)
                // The caller's entity is changed in place, so the callback receives the stamped
                // object.
                entity.lastUpdate = System.currentTimeMillis()
                val db = AbpDatabase.createDatabase(appContext)
                try {
                    db.abpDao().insert(entity)
                } finally {
                    db.close()
                }
                // Sent only after the row is stored.
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(Intent(ACTION_UPDATED))
                true
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
            callback?.let {
                Handler(Looper.getMainLooper()).post { if (ok) it.onUpdated(entity) else it.onFailedUpdate(entity) }
            }
        }
    }
}
