// Stand-in for RxDownload4's Task (zlc.season.rxdownload4, JitPack only): one download, known by its url.
package zlc.season.rxdownload4.task

import android.net.Uri
import android.os.Environment

class Task(
    val url: String,
    val taskName: String = Uri.parse(url).lastPathSegment.orEmpty(),
    val savePath: String = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).path
) {
    override fun equals(other: Any?) = other is Task && other.url == url

    override fun hashCode() = url.hashCode()
}
