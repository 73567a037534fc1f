// Stand-in for RxDownload4's SimpleNotificationCreator (zlc.season.rxdownload4.notification, JitPack
// only): shows each task's status and progress as one notification, removed when the task is deleted.
package zlc.season.rxdownload4.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import androidx.core.app.NotificationCompat
import cn.valvito.app.xsbrowser.BrowserApplication
import zlc.season.rxdownload4.manager.*
import zlc.season.rxdownload4.task.Task

class SimpleNotificationCreator {
    internal fun show(task: Task, status: Status) {
        val context = BrowserApplication.contextDelegate
        val manager = context.getSystemService(NotificationManager::class.java)
        if (status is Deleted) return manager.cancel(task.hashCode())
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(NotificationChannel("download", "下载", NotificationManager.IMPORTANCE_LOW))
        }
        val text = when (status) {
            is Pending -> "等待中"
            is Paused -> "已暂停"
            is Completed -> "下载完成"
            is Failed -> "下载失败"
            else -> status.progress.percentStr()
        }
        val builder = NotificationCompat.Builder(context, "download")
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setContentTitle(task.taskName)
            .setContentText(text)
        if (status is Started || status is Downloading) {
            builder.setProgress(100, status.progress.percent().toInt(), status.progress.isChunked)
        }
        manager.notify(task.hashCode(), builder.build())
    }
}
