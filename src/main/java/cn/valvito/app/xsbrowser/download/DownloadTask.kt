/*
 * All work happens at construction: creating a DownloadTask shows the popup, and the instance
 * keeps no state.
 */
package cn.valvito.app.xsbrowser.download

import android.app.Activity
import app.download.DownloadNoticePopupWindow

/**
 * A page's download link: asks with the "download this file?" popup, which queues the download.
 */
class DownloadTask(activity: Activity, url: String) {
    init {
        DownloadNoticePopupWindow(activity, url)
    }
}
