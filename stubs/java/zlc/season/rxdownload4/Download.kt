// Stand-in for RxDownload4 (zlc.season.rxdownload4, JitPack only): where a task's file is kept, and its progress.
package zlc.season.rxdownload4

import zlc.season.rxdownload4.task.Task
import zlc.season.rxdownload4.utils.formatSize
import java.io.File
import java.util.Locale

fun Task.file(): File = File(savePath, taskName)

/** [totalSize] is unknown (and [isChunked] true) when the server sends no Content-Length. */
class Progress(val downloadSize: Long = 0L, val totalSize: Long = 0L, val isChunked: Boolean = false) {
    fun percent(): Double = if (totalSize > 0) downloadSize * 100.0 / totalSize else 0.0

    fun percentStr(): String = String.format(Locale.US, "%.2f%%", percent())

    fun totalSizeStr(): String = totalSize.formatSize()
}
