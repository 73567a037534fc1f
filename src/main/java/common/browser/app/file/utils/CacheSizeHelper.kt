package common.browser.app.file.utils

import java.io.File

object CacheSizeHelper {
    /** Deletes the file or folder at filePath with all it holds. */
    @JvmStatic
    fun deleteFile(filePath: String?) {
        if (filePath != null) File(filePath).deleteRecursively()
    }
}
