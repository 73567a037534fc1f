/*
 * Lists the files of one category by walking the whole external storage tree. It keeps files whose
 * lower-cased extension is in that category's suffix set from FileCategoryConstant. Each public
 * method maps the files found into the bean type its list shows, reading sizes and, for music,
 * durations along the way. The walk and the metadata reads are blocking disk work, so these calls
 * belong off the main thread.
 */
package app.browser.core.ui.files.scan

import android.content.Context
import android.media.MediaMetadataRetriever
import android.os.Environment
import android.text.format.Formatter
import cn.valvito.app.xsbrowser.bean.setting.FileApkBean
import cn.valvito.app.xsbrowser.bean.setting.FileAudioBean
import cn.valvito.app.xsbrowser.bean.setting.FileImgBean
import cn.valvito.app.xsbrowser.bean.setting.FileItemBean
import cn.valvito.app.xsbrowser.bean.setting.VideoBeam
import cn.valvito.app.xsbrowser.filedl.FileCategoryConstant
import java.io.File
import java.util.Locale

/**
 * The files of one kind on the external storage, found by their suffixes as the category scan finds them.
 */
object FileScanner {

    /**
     * getValue throws for a name that is not a key of FILE_CATEGORY_SUFFIX, so the category names
     * below must be keys there.
     */
    private fun find(category: String): List<File> = find(FileCategoryConstant.FILE_CATEGORY_SUFFIX.getValue(category))

    /**
     * The extension is taken without its dot and lower-cased in the root locale. For example,
     * "Movie.MP4" gives "mp4".
     */
    private fun find(suffixes: Set<String>): List<File> = Environment.getExternalStorageDirectory().walk()
        .filter { it.isFile && it.extension.lowercase(Locale.ROOT) in suffixes }.toList()

    @JvmStatic
    fun getVideoList(context: Context) = find("video").mapTo(ArrayList()) {
        VideoBeam().apply {
            title = it.name
            filePath = it.path
            // The video's own path doubles as its thumbnail source.
            thumbPath = it.path
            videoSize = Formatter.formatFileSize(context, it.length())
        }
    }

    @JvmStatic
    fun getImageList(context: Context) = find("picture").mapTo(ArrayList()) { FileImgBean().apply { filePath = it.path } }

    @JvmStatic
    fun getDocumentList(context: Context) = find("document").mapTo(ArrayList()) { FileItemBean(it.path) }

    @JvmStatic
    fun getAudioList(context: Context) = find("music").mapTo(ArrayList()) {
        FileAudioBean().apply {
            audioTitle = it.name
            audioPath = it.path
            audioSize = Formatter.formatFileSize(context, it.length())
            // Any failure while reading metadata leaves audioDuration null instead of stopping the
            // scan. A value, when present, is the retriever's duration text in milliseconds.
            audioDuration = runCatching {
                MediaMetadataRetriever().run {
                    setDataSource(it.path)
                    extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION).also { release() }
                }
            }.getOrNull()
        }
    }

    /** The files of the category that [suffix] names (".apk"; ".zip" for every archive the grid counts). */
    @JvmStatic
    fun getFilesBySuffix(context: Context, suffix: String) = find(suffix.substring(1)).mapTo(ArrayList()) { FileApkBean(it.path) }
}
