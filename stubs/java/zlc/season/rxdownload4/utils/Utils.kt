// Stand-in for RxDownload4's size formatting (zlc.season.rxdownload4.utils, JitPack only).
package zlc.season.rxdownload4.utils

import java.util.Locale

/** A byte count as "x.xx B/KB/MB/GB". */
fun Long.formatSize(): String {
    val units = arrayOf("B", "KB", "MB", "GB", "TB")
    var size = toDouble()
    var unit = 0
    while (size >= 1024 && unit < units.size - 1) {
        size /= 1024
        unit++
    }
    return String.format(Locale.US, "%.2f %s", size, units[unit])
}
