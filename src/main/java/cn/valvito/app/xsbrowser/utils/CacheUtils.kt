/*
 * Empties the app's internal and external cache folders, leaving the folders themselves in place.
 * The result is true only if every entry in both was deleted.
 */
package cn.valvito.app.xsbrowser.utils

import android.content.Context
import java.io.File

object CacheUtils {

    /** Deletes what the app's internal and external cache folders hold; true when all of it went. */
    fun clearAllCache(context: Context): Boolean {
        var cleared = deleteContents(context.cacheDir)
        // The deletion is written first in the && so it runs even when the internal folder already
        // failed.
        context.externalCacheDir?.let { cleared = deleteContents(it) && cleared }
        return cleared
    }

    private fun deleteContents(dir: File): Boolean {
        var cleared = true
        // listFiles gives null when dir is not a readable folder; then nothing is deleted and true
        // is returned.
        dir.listFiles()?.forEach { cleared = it.deleteRecursively() && cleared }
        return cleared
    }
}
