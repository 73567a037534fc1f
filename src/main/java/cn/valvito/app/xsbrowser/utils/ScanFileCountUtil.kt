/*
 * Scans a folder tree on the calling thread and sorts its files into categories by lowercase
 * extension. The results go to a Handler as one Message with what 0. Builder collects the handler,
 * the root path and the category-to-suffix map; create freezes them; then scanCountFile does the
 * walk.
 */
package cn.valvito.app.xsbrowser.utils

import android.os.Handler
import cn.valvito.app.xsbrowser.mvp.model.beans.FileItem
import java.io.File
import java.util.Locale

/**
 * Walks the folder tree under filePath and groups its files by category, a file belonging to each
 * category whose suffix set holds its extension. The result goes to the handler as one Message whose
 * obj is a Map<String, List<FileItem>> with every category as a key.
 */
class ScanFileCountUtil private constructor(
    private val handler: Handler,
    private val filePath: String,
    private val categorySuffix: Map<String, Set<String>>
) {
    fun scanCountFile() {
        // associateWith keeps the map's key order, and every category gets a list even when it
        // stays empty.
        val result = categorySuffix.keys.associateWith { ArrayList<FileItem>() }
        File(filePath).walk().filter { it.isFile }.forEach { file ->
            val suffix = file.extension.lowercase(Locale.ROOT)
            categorySuffix.forEach { (category, suffixes) ->
                if (suffix in suffixes) result.getValue(category).add(FileItem(file.path))
            }
        }
        // sendMessage hands the map to the handler's own thread, so the caller may run this scan
        // off the main thread.
        handler.sendMessage(handler.obtainMessage(0, result))
    }

    class Builder(private val handler: Handler) {
        private var filePath = ""
        /**
         * Left unset, the map is empty and the handler receives an empty result.
         */
        private var categorySuffix: Map<String, Set<String>> = emptyMap()

        fun setFilePath(filePath: String) = apply { this.filePath = filePath }

        fun setCategorySuffix(categorySuffix: Map<String, Set<String>>) = apply { this.categorySuffix = categorySuffix }

        fun create() = ScanFileCountUtil(handler, filePath, categorySuffix)
    }
}
