/*
 * Links one rxdownload4 Task to a row in a Yasha list and keeps that row in step with the download
 * status. subscribe first paints lastStatus so a rebound row shows its last known state at once.
 * It then registers for status updates and keeps the returned tag, which dispose passes back;
 * cleanUp calls dispose when the list releases the item. renderStatus writes progress and text,
 * records the status, and toggles the buttons for each status, while start, stop and cancel only
 * forward to the task manager.
 */
package cn.valvito.app.xsbrowser.mvp.model.beans

import android.content.Context
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import app.util.createTaskManager
import app.util.gone
import app.util.visible
import cn.valvito.app.xsbrowser.R
import zlc.season.rxdownload4.manager.*
import zlc.season.rxdownload4.task.Task
import zlc.season.yasha.YashaItem
import zlc.season.yasha.YashaScope

class DownloadItem(val task: Task,
                   var lastStatus: Status) : YashaItem {
    /**
     * 状态订阅的 Tag
     */
    private var tag: Any? = null

    /**
     *  更新状态
     */
    private fun renderStatus(vh: YashaScope<DownloadItem>, status: Status, context: Context): Unit = vh.run {
        // percent() is cut down by toInt, so 99.9 shows as 99 on the 0 to 100 scale set on the
        // next line.
        containerView.findViewById<ProgressBar>(R.id.dl_progress_bar).progress = status.progress.percent().toInt()
        containerView.findViewById<ProgressBar>(R.id.dl_progress_bar).max = 100
        // For chunked progress the bar switches to indeterminate instead of showing the percent.
        containerView.findViewById<ProgressBar>(R.id.dl_progress_bar).isIndeterminate = status.progress.isChunked
        containerView.findViewById<TextView>(R.id.dl_tv_status).text = stateStr(context, status)
        containerView.findViewById<TextView>(R.id.dl_tv_percent).text = status.progress.percentStr()
        containerView.findViewById<TextView>(R.id.dl_tv_totalsize).text = status.progress.totalSizeStr()


        // Recording the status here lets a later subscribe, such as after the row is rebound,
        // repaint from it before any new update arrives.
        lastStatus = status

        // For Normal and Deleted, button and progress visibility stay as the previous status left them.
        when (status) {
            is Normal -> {
            }
            is Deleted -> {

            }
            is Pending,
            is Started,
            is Downloading -> {
                // While the download is active, only pause and cancel are offered.
                containerView.findViewById<ImageView>(R.id.dl_btn_start).gone()
                containerView.findViewById<ImageView>(R.id.dl_btn_pause).visible()
                containerView.findViewById<ImageView>(R.id.dl_btn_cancel).visible()
                containerView.findViewById<ProgressBar>(R.id.dl_progress_bar).visible()
                containerView.findViewById<TextView>(R.id.dl_tv_percent).visible()
            }
            is Paused, is Failed -> {
                // A paused or failed task offers start again and keeps its partial progress on
                // screen.
                containerView.findViewById<ImageView>(R.id.dl_btn_start).visible()
                containerView.findViewById<ImageView>(R.id.dl_btn_pause).gone()
                containerView.findViewById<ImageView>(R.id.dl_btn_cancel).visible()
                containerView.findViewById<ProgressBar>(R.id.dl_progress_bar).visible()
                containerView.findViewById<TextView>(R.id.dl_tv_percent).visible()
            }
            is Completed -> {
                // Once completed, progress and percent are hidden and cancel is the only button
                // left.
                containerView.findViewById<ImageView>(R.id.dl_btn_start).gone()
                containerView.findViewById<ImageView>(R.id.dl_btn_pause).gone()
                containerView.findViewById<ImageView>(R.id.dl_btn_cancel).visible()
                containerView.findViewById<ProgressBar>(R.id.dl_progress_bar).gone()
                containerView.findViewById<TextView>(R.id.dl_tv_percent).gone()

            }

        }
    }


    private fun stateStr(context: Context, status: Status): String {
        // Normal and Deleted fall through to an empty status text.
        var ret = ""
        // Started and Downloading share the same text.
        when (status) {
            is Normal -> {

            }
            is Pending -> ret = context.getString(R.string.pended_text)
            is Started -> ret = context.getString(R.string.started_text)
            is Downloading -> ret = context.getString(R.string.started_text)
            is Paused -> ret = context.getString(R.string.paused_text)
            is Completed -> ret = context.getString(R.string.completed_text)
            is Failed -> ret = context.getString(R.string.failed_text)
            is Deleted -> {

            }

        }
        return ret
    }

    /**
     * 手动取消下载
     */
    fun cancel() {
        // Cancelling deletes the task through its manager rather than only stopping it.
        task.createTaskManager().delete()
    }

    /**
     * 手动开始下载
     */
    fun start() {
        task.createTaskManager().start()
    }

    /**
     * 手动暂停下载
     */
    fun stop() {
        task.createTaskManager().stop()
    }

    /**
     * 取消状态订阅
     */
    fun dispose() {
        // Before the first subscribe the tag is null, so nothing is disposed.
        tag?.run { task.createTaskManager().dispose(this) }
    }


    /**
     * 为 ViewHolder 绑定状态更新
     */
    fun subscribe(vh: YashaScope<DownloadItem>, context: Context) {
        val mission = task.createTaskManager()
        // Painting before subscribing keeps the row from staying blank until the first update
        // arrives.
        renderStatus(vh, lastStatus, context)
        // Each update repaints this same view holder, so the subscription must be disposed before
        // the holder shows another item.
        tag = mission.subscribe {
            renderStatus(vh, it, context)
        }
    }

    override fun cleanUp() {
        dispose()
    }
}
