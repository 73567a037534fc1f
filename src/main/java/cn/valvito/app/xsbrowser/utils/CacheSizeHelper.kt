/*
 * Reports how much the app's cache folders hold and deletes paths. The size is summed over every
 * file found in the internal cache folder and, when there is one, the external one, and is then
 * formatted for display.
 */
package cn.valvito.app.xsbrowser.utils

import android.content.Context
import android.text.format.Formatter
import java.io.File

object CacheSizeHelper {

    /** What the app's internal and external cache folders hold, as text such as "1.2 MB". */
    fun getTotalCacheSize(context: Context): String {
        // The external cache folder can be null, for example when no shared storage is mounted;
        // then it adds 0.
        val size = folderSize(context.cacheDir) + (context.externalCacheDir?.let { folderSize(it) } ?: 0L)
        // formatFileSize picks the unit and the number format from the context's locale.
        return Formatter.formatFileSize(context, size)
    }

    /** Deletes the file or folder at [path]. */
    fun deleteFile(path: String?) {
        // A null path does nothing, and the Boolean result of the deletion is dropped.
        if (path != null) File(path).deleteRecursively()
    }

    /**
     * Sums only regular files across all levels, so a tree holding no files gives 0.
     */
    private fun folderSize(dir: File): Long = dir.walkTopDown().filter { it.isFile }.sumOf { it.length() }
}
