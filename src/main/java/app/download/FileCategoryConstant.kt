/*
 * Holds shared, mutable tables for grouping files into six categories. Keys in categoryFlags map
 * to positions in categoryNames and categoryIcons, categorySuffixes lists extensions per key, and
 * categoryData holds the files per key.
 */
package app.download

import cn.valvito.app.xsbrowser.mvp.model.beans.FileItem

object FileCategoryConstant {

    val categoryNames = arrayOf("视频", "文档", "图片", "音乐", "安装包", "压缩包")
    val categoryIcons = arrayOf("ic_video", "ic_document", "ic_picture", "ic_music", "ic_apk", "ic_zip")

    /**
     * Starts false; nothing here sets it.
     */
    var finishInit = false

    var categoryFlags: MutableMap<String, Int> = object : HashMap<String, Int>() {
        init {
            put("video", 0)
            put("document", 1)
            put("picture", 2)
            put("music", 3)
            put("apk", 4)
            put("zip", 5)
        }
    }

    /**
     * Extensions are stored without the dot and in lower case.
     */
    var categorySuffixes: MutableMap<String, Set<String>> = object : HashMap<String, Set<String>>() {
        init {
            put("video", setOf("mp4", "avi", "wmv", "flv"))
            put("document", setOf("pdf", "doc", "docx", "xls", "xlsx", "txt"))
            put("picture", setOf("jpg", "jpeg", "png", "bmp", "gif"))
            put("music", setOf("mp3", "ogg"))
            put("apk", setOf("apk"))
            put("zip", setOf("zip", "rar", "7z"))
        }
    }

    /**
     * Starts empty.
     */
    var categoryData: MutableMap<String, MutableList<FileItem>> = HashMap()
}
