package cn.valvito.app.xsbrowser.filedl

import cn.valvito.app.xsbrowser.mvp.model.beans.FileItem

object FileCategoryConstant {
    val FILE_CATEGORY_NAME = arrayOf("视频", "文档", "图片", "音乐", "安装包", "压缩包")
    val FILE_CATEGORY_ICON =
        arrayOf("ic_video", "ic_document", "ic_picture", "ic_music", "ic_apk", "ic_zip")
    var FILE_CATEGORY_FLAG: Map<String, Int> = object :HashMap<String, Int>() {
        init {
            // Values index FILE_CATEGORY_NAME and FILE_CATEGORY_ICON, so all three must keep the
            // same order.
            put("video", 0)
            put("document", 1)
            put("picture", 2)
            put("music", 3)
            put("apk", 4)
            put("zip", 5)
        }
    }
    var FILE_CATEGORY_SUFFIX: Map<String, Set<String>> = object : HashMap<String, Set<String>>() {
        init {
            // Keys match FILE_CATEGORY_FLAG. Suffixes are lowercase and have no leading dot.
            put("video", setOf("mp4", "avi", "wmv", "flv"))
            put("document", setOf("pdf", "doc", "docx", "xls", "xlsx", "txt"))
            put("picture", setOf("jpg", "jpeg", "png", "bmp", "gif"))
            put("music", setOf("mp3", "ogg"))
            put("apk", setOf("apk"))
            put("zip", setOf("zip", "rar", "7z"))
        }
    }
    var FILE_CATEGORY_DATA: MutableMap<String, List<FileItem>> = HashMap()

    var IS_FINISH_INIT = false
}
