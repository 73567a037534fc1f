package cn.valvito.app.xsbrowser.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.StrictMode
import androidx.core.content.FileProvider
import java.io.File
import java.util.Locale

/**
 * 文件打开工具类
 */
object OpenFileUtil {

    /** * 文件类型常量--未知 */
    private val UNKNOWN = "*/*"
    /**
     * Keys include the leading dot, matching how getMIMEType cuts the extension at the last dot.
     */
    private val FILE_TYPE_MAP: MutableMap<String, String> = HashMap()

    /**
     * Runs once on first access to the object, before any method reads the map.
     */
    init {
        FILE_TYPE_MAP[".3gp"] = "video/3gpp"
        FILE_TYPE_MAP[".apk"] = "application/vnd.android.package-archive"
        FILE_TYPE_MAP[".asf"] = "video/x-ms-asf"
        FILE_TYPE_MAP[".avi"] = "video/x-msvideo"
        FILE_TYPE_MAP[".bin"] = "application/octet-stream"
        FILE_TYPE_MAP[".bmp"] = "image/bmp"
        FILE_TYPE_MAP[".c"] = "text/plain"
        FILE_TYPE_MAP[".class"] = "application/octet-stream"
        FILE_TYPE_MAP[".conf"] = "text/plain"
        FILE_TYPE_MAP[".cpp"] = "text/plain"
        FILE_TYPE_MAP[".doc"] = "application/msword"
        FILE_TYPE_MAP[".docx"] = "application/msword"
        FILE_TYPE_MAP[".exe"] = "application/octet-stream"
        FILE_TYPE_MAP[".gif"] = "image/gif"
        FILE_TYPE_MAP[".gtar"] = "application/x-gtar"
        FILE_TYPE_MAP[".gz"] = "application/x-gzip"
        FILE_TYPE_MAP[".h"] = "text/plain"
        FILE_TYPE_MAP[".htm"] = "text/html"
        FILE_TYPE_MAP[".html"] = "text/html"
        FILE_TYPE_MAP[".jar"] = "application/java-archive"
        FILE_TYPE_MAP[".java"] = "text/plain"
        FILE_TYPE_MAP[".jpeg"] = "image/jpeg"
        FILE_TYPE_MAP[".JPEG"] = "image/jpeg"
        FILE_TYPE_MAP[".jpg"] = "image/jpeg"
        FILE_TYPE_MAP[".js"] = "application/x-javascript"
        FILE_TYPE_MAP[".log"] = "text/plain"
        FILE_TYPE_MAP[".m3u"] = "audio/x-mpegurl"
        FILE_TYPE_MAP[".m4a"] = "audio/mp4a-latm"
        FILE_TYPE_MAP[".m4b"] = "audio/mp4a-latm"
        FILE_TYPE_MAP[".m4p"] = "audio/mp4a-latm"
        FILE_TYPE_MAP[".m4u"] = "video/vnd.mpegurl"
        FILE_TYPE_MAP[".m4v"] = "video/x-m4v"
        FILE_TYPE_MAP[".mov"] = "video/quicktime"
        FILE_TYPE_MAP[".mp2"] = "audio/mpeg"
        FILE_TYPE_MAP[".mp3"] = "audio/mpeg"
        FILE_TYPE_MAP[".mp4"] = "video/mp4"
        FILE_TYPE_MAP[".mpc"] = "application/vnd.mpohun.certificate"
        FILE_TYPE_MAP[".mpe"] = "video/mpeg"
        FILE_TYPE_MAP[".mpeg"] = "video/mpeg"
        FILE_TYPE_MAP[".mpg"] = "video/mpeg"
        FILE_TYPE_MAP[".mpg4"] = "video/mp4"
        FILE_TYPE_MAP[".mpga"] = "audio/mpeg"
        FILE_TYPE_MAP[".msg"] = "application/vnd.ms-outlook"
        FILE_TYPE_MAP[".ogg"] = "audio/ogg"
        FILE_TYPE_MAP[".pdf"] = "application/pdf"
        FILE_TYPE_MAP[".png"] = "image/png"
        FILE_TYPE_MAP[".pps"] = "application/vnd.ms-powerpoint"
        FILE_TYPE_MAP[".ppt"] = "application/vnd.ms-powerpoint"
        FILE_TYPE_MAP[".pptx"] = "application/vnd.ms-powerpoint"
        FILE_TYPE_MAP[".prop"] = "text/plain"
        FILE_TYPE_MAP[".rar"] = "application/x-rar-compressed"
        FILE_TYPE_MAP[".rc"] = "text/plain"
        FILE_TYPE_MAP[".rmvb"] = "audio/x-pn-realaudio"
        FILE_TYPE_MAP[".rtf"] = "application/rtf"
        FILE_TYPE_MAP[".sh"] = "text/plain"
        FILE_TYPE_MAP[".tar"] = "application/x-tar"
        FILE_TYPE_MAP[".tgz"] = "application/x-compressed"
        FILE_TYPE_MAP[".txt"] = "text/plain"
        FILE_TYPE_MAP[".wav"] = "audio/x-wav"
        FILE_TYPE_MAP[".wma"] = "audio/x-ms-wma"
        FILE_TYPE_MAP[".wmv"] = "audio/x-ms-wmv"
        FILE_TYPE_MAP[".wps"] = "application/vnd.ms-works"
        FILE_TYPE_MAP[".xml"] = "text/xml"
        // Assigning to an existing key replaces its value, so ".xml" resolves to "text/plain".
        FILE_TYPE_MAP[".xml"] = "text/plain"
        FILE_TYPE_MAP[".z"] = "application/x-compress"
        FILE_TYPE_MAP[".zip"] = "application/zip"
        FILE_TYPE_MAP[""] = "*/*"
    }

    /**
     * 获取文件类型
     *
     * @param file 文件
     * @return 文件类型
     */
    private fun getMIMEType(file: File): String {
        var type = UNKNOWN
        val fileName = file.name
        val dotIndex = fileName.lastIndexOf(".")
        //没有扩展名，则返回UNKNOWN
        if (dotIndex < 0) {
            return type
        }

        /* 取得扩展名 */
        val end = fileName.substring(
            dotIndex
                    , fileName.length
        ).lowercase(Locale.ROOT)

        /* 依扩展名的类型决定MimeType */
        if ("" == end) {
            return type
        }
        for (entry in FILE_TYPE_MAP) {
            if (end == entry.key) {
                type = entry.value
            }
        }
        return type
    }

    /**
     * 跳转调用操作系统支持的软件
     *
     * @param file 接收传过来的文件
     */
    fun openAndroidFile(mContext: Context, file: File) {
        // Replaces the process-wide VM policy on each call with one built from a fresh builder
        // that has no detections added.
        if (Build.VERSION.SDK_INT >= 24) {
            /**
             * 正常是使用Uri.fromFile(file)来获取uri，而实际上这样获取出来的uri是file:///...的形式;
             * 在Android 7.0的时候，这样直接获取会报FileUriExposedException的错误，
             * 主要原因是Android 7.0的时候出于安全考虑放出的StrictMode 权限；
             * 这里设置一个空的VmPolicy，去掉该检查；
             */
            val builder = StrictMode.VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())
        }
        val intent = Intent(Intent.ACTION_VIEW)
        //这里的文件类型可以自己根据需求在获取
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        // The read grant lets the receiving app open the content URI, and NEW_TASK allows starting
        // from a non-Activity context.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val uri = if (Build.VERSION.SDK_INT >= 24) {
            // The authority must match a provider declared in the manifest, and the file must lie
            // under one of its configured paths, or getUriForFile throws IllegalArgumentException.
            FileProvider.getUriForFile(mContext, "cn.valvito.app.xsbrowser.fileprovider", file)
        } else {
            Uri.fromFile(file)
        }
        val type: String = getMIMEType(file)
        intent.setDataAndType(uri, type)
        // Throws ActivityNotFoundException if no installed app handles this URI and type.
        mContext.startActivity(intent)
    }
}
