/*
 * Binds one rxdownload4 Task to a row of a Yasha list and shows its progress bar, percent, total
 * size, status text and which control buttons are visible. subscribe() first paints the cached
 * lastStatus and then registers a listener on the mission built from task and downLoadTask. Every
 * status the listener receives is rendered and stored back in lastStatus. start, stop and cancel
 * each build a mission the same way and send it one command. The subscription handle is kept in
 * tag, so dispose(), which cleanUp calls, only has something to release after subscribe has run.
 */
package cn.valvito.app.xsbrowser.bean.downlaod

import android.content.Context
import android.util.Log
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import cn.valvito.app.xsbrowser.R
import app.util.generateMission
import app.util.gone as hide
import app.util.visible as show
import app.files.Preference
import zlc.season.rxdownload4.manager.Completed
import zlc.season.rxdownload4.manager.Deleted
import zlc.season.rxdownload4.manager.Downloading
import zlc.season.rxdownload4.manager.Failed
import zlc.season.rxdownload4.manager.Normal
import zlc.season.rxdownload4.manager.Paused
import zlc.season.rxdownload4.manager.Pending
import zlc.season.rxdownload4.manager.Started
import zlc.season.rxdownload4.manager.Status
import zlc.season.rxdownload4.manager.delete
import zlc.season.rxdownload4.manager.dispose
import zlc.season.rxdownload4.manager.start
import zlc.season.rxdownload4.manager.stop
import zlc.season.rxdownload4.manager.subscribe
import zlc.season.rxdownload4.task.Task
import zlc.season.yasha.YashaItem
import zlc.season.yasha.YashaScope

/**
 * lastStatus holds the last status drawn, so a rebound row can be painted at once before the
 * mission reports anything new.
 */
class DownloadItem(val task: Task, var lastStatus: Status) : YashaItem {
    /**
     * Handle returned by mission.subscribe; it stays null until subscribe runs, and dispose does
     * nothing while it is null.
     */
    private var tag: Any? = null
    /**
     * Read through the Preference delegate under "download_task" with default 1, and passed as the
     * second argument each time a mission is generated here.
     */
    private var downLoadTask by Preference("download_task", 1)

    /**
     * Updates the widgets shared by every status, then sets button visibility by status type;
     * views are looked up by id on each call, not cached.
     */
    private fun renderStatus(scope: YashaScope<DownloadItem>, status: Status, context: Context) {
        // toInt drops any fraction, so a percent of 42.7 would be drawn as 42.
        scope.containerView.findViewById<ProgressBar>(R.id.dl_progress_bar).progress = status.progress.percent().toInt()
        // A max of 100 lets the integer percent map straight onto the bar.
        scope.containerView.findViewById<ProgressBar>(R.id.dl_progress_bar).max = 100
        // A chunked transfer is shown as an indeterminate bar rather than as a filled percentage.
        scope.containerView.findViewById<ProgressBar>(R.id.dl_progress_bar).isIndeterminate =
            status.progress.isChunked
        scope.containerView.findViewById<TextView>(R.id.dl_tv_status).text = stateStr(context, status)
        scope.containerView.findViewById<TextView>(R.id.dl_tv_percent).text = status.progress.percentStr()
        // Fallback label kept if totalSizeStr throws; the exception is only logged, so a size
        // failure does not stop the rest of the row from rendering.
        var totalSize = "未知大小"
        try {
            totalSize = status.progress.totalSizeStr()
        } catch (e: Exception) {
            Log.e("DownloadItem", "未知大小", e)
        }
        scope.containerView.findViewById<TextView>(R.id.dl_tv_totalsize).text = totalSize


        // Stored before the branch so the next subscribe call repaints from this status.
        lastStatus = status
        // Normal, Deleted and any other status leave button visibility as it was last set.
        when (status) {
            is Normal -> {
            }
            is Pending -> {
                //开始按钮
                //暂停按钮
                //取消按钮
                //进度条
                scope.containerView.findViewById<ImageView>(R.id.dl_btn_start).hide()
                // Pending, Started and Downloading share one layout: start hidden, pause and
                // cancel shown, bar and percent visible.
                scope.containerView.findViewById<ImageView>(R.id.dl_btn_pause).show()
                scope.containerView.findViewById<ImageView>(R.id.dl_btn_cancel).show()
                scope.containerView.findViewById<ProgressBar>(R.id.dl_progress_bar).show()
                scope.containerView.findViewById<TextView>(R.id.dl_tv_percent).show()

            }
            is Started -> {
                //开始按钮
                //暂停按钮
                //取消按钮
                //进度条
                scope.containerView.findViewById<ImageView>(R.id.dl_btn_start).hide()
                scope.containerView.findViewById<ImageView>(R.id.dl_btn_pause).show()
                scope.containerView.findViewById<ImageView>(R.id.dl_btn_cancel).show()
                scope.containerView.findViewById<ProgressBar>(R.id.dl_progress_bar).show()
                scope.containerView.findViewById<TextView>(R.id.dl_tv_percent).show()
            }
            is Downloading -> {
                //开始按钮
                //暂停按钮
                //取消按钮
                //进度条
                scope.containerView.findViewById<ImageView>(R.id.dl_btn_start).hide()
                scope.containerView.findViewById<ImageView>(R.id.dl_btn_pause).show()
                scope.containerView.findViewById<ImageView>(R.id.dl_btn_cancel).show()
                scope.containerView.findViewById<ProgressBar>(R.id.dl_progress_bar).show()
                scope.containerView.findViewById<TextView>(R.id.dl_tv_percent).show()
            }
            is Failed -> {
                //开始按钮
                //暂停按钮
                //取消按钮
                //进度条
                scope.containerView.findViewById<ImageView>(R.id.dl_btn_start).show()
                // Failed and Paused reverse the start and pause buttons, so only start and cancel
                // can be used.
                scope.containerView.findViewById<ImageView>(R.id.dl_btn_pause).hide()
                scope.containerView.findViewById<ImageView>(R.id.dl_btn_cancel).show()
                scope.containerView.findViewById<ProgressBar>(R.id.dl_progress_bar).show()
                scope.containerView.findViewById<TextView>(R.id.dl_tv_percent).show()

            }
            is Paused -> {
                //开始按钮
                //暂停按钮
                //取消按钮
                //进度条
                scope.containerView.findViewById<ImageView>(R.id.dl_btn_start).show()
                scope.containerView.findViewById<ImageView>(R.id.dl_btn_pause).hide()
                scope.containerView.findViewById<ImageView>(R.id.dl_btn_cancel).show()
                scope.containerView.findViewById<ProgressBar>(R.id.dl_progress_bar).show()
                scope.containerView.findViewById<TextView>(R.id.dl_tv_percent).show()

            }
            is Completed -> {
                //开始按钮
                //暂停按钮
                //取消按钮
                //进度条
                scope.containerView.findViewById<ImageView>(R.id.dl_btn_start).hide()
                // A completed download keeps only the cancel button, and the bar and percent text
                // are hidden.
                scope.containerView.findViewById<ImageView>(R.id.dl_btn_pause).hide()
                scope.containerView.findViewById<ImageView>(R.id.dl_btn_cancel).show()
                scope.containerView.findViewById<ProgressBar>(R.id.dl_progress_bar).hide()
                scope.containerView.findViewById<TextView>(R.id.dl_tv_percent).hide()
            }
            is Deleted -> {
            }
            else -> {
            }
        }
    }

    /**
     * The cached status is painted first so the row is not blank before the first callback, and
     * the handle returned by mission.subscribe is kept in tag for dispose.
     */
    fun subscribe(scope: YashaScope<DownloadItem>, context: Context) {
        val mission = generateMission(task, downLoadTask)
        renderStatus(scope, lastStatus, context)
        tag = mission.subscribe { renderStatus(scope, it, context) }

    }

    /**
     * 根据下载状态获取当前状态字符串
     */

    private fun stateStr(context: Context, status: Status) = when (status) {
        is Normal -> ""
        is Pending -> context.getString(R.string.pended_text)
        is Started -> context.getString(R.string.started_text)
        is Downloading -> context.getString(R.string.started_text)
        is Paused -> context.getString(R.string.paused_text)
        is Completed -> context.getString(R.string.completed_text)
        is Failed -> context.getString(R.string.failed_text)
        is Deleted -> ""
        else -> ""
    }


    /**
     * 开始下载任务
     */
    fun start() {
        // start, stop and cancel each generate a mission from task and downLoadTask instead of
        // holding one in a field.
        generateMission(task, downLoadTask).start()
    }

    /**
     * 停止下载任务
     */
    fun stop() {

        generateMission(task, downLoadTask).stop()

    }

    /**
     * 取消下载任务
     */
    fun cancel() {
        // Cancel is carried out as the library's delete command on the mission.
        generateMission(task, downLoadTask).delete()
    }


    /**
     * 释放订阅
     */
    fun dispose() {
        // Runs only when subscribe has stored a handle; that handle is passed to dispose as this.
        tag?.run {
            generateMission(task, downLoadTask).dispose(this)

        }
    }


    /**
     * Cleanup of this item only releases the status subscription through dispose.
     */
    override fun cleanUp() {
        dispose()
    }


}
