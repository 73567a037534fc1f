package cn.valvito.app.xsbrowser.mvp.model.beans

import android.content.Context
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import app.config.base.ext.helper.ViewClickBinder
import cn.valvito.app.xsbrowser.R
import o.a.c.f.Status
import o.a.c.f.c
import o.a.c.f.d_2
import o.a.c.f.e_2
import o.a.c.f.h_2
import o.a.c.f.i_2
import o.a.c.f.l_2
import o.a.c.f.m_2
import o.a.c.f.n_2
import o.a.c.f.p
import o.a.c.k.Task
import o.a.e.YashaItem
import o.a.e.YashaScope

/**
 * A row bound to one task. lastStatus holds the most recent status rendered, so a fresh binding
 * can draw it at once.
 */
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
        a().findViewById<ProgressBar>(R.id.dl_progress_bar).progress = status.a().e().toInt()
        a().findViewById<ProgressBar>(R.id.dl_progress_bar).max = 100
        a().findViewById<ProgressBar>(R.id.dl_progress_bar).isIndeterminate = status.a().d()
        a().findViewById<TextView>(R.id.dl_tv_status).text = stateStr(context, status)
        a().findViewById<TextView>(R.id.dl_tv_percent).text = status.a().f()
        a().findViewById<TextView>(R.id.dl_tv_totalsize).text = status.a().g()


        // Stored so the next subscribe call starts from this status rather than the one given at
        // construction.
        lastStatus = status

        // For i_2 and d_2, button and progress visibility stay as the previous status left them.
        when (status) {
            is i_2 -> {
            }
            is d_2 -> {

            }
            is m_2,
            is p,
            is e_2 -> {
                ViewClickBinder.gone(a().findViewById<ImageView>(R.id.dl_btn_start))
                ViewClickBinder.visible(a().findViewById<ImageView>(R.id.dl_btn_pause))
                ViewClickBinder.visible(a().findViewById<ImageView>(R.id.dl_btn_cancel))
                ViewClickBinder.visible(a().findViewById<ProgressBar>(R.id.dl_progress_bar))
                ViewClickBinder.visible(a().findViewById<TextView>(R.id.dl_tv_percent))
            }
            is l_2, is h_2 -> {
                ViewClickBinder.visible(a().findViewById<ImageView>(R.id.dl_btn_start))
                ViewClickBinder.gone(a().findViewById<ImageView>(R.id.dl_btn_pause))
                ViewClickBinder.visible(a().findViewById<ImageView>(R.id.dl_btn_cancel))
                ViewClickBinder.visible(a().findViewById<ProgressBar>(R.id.dl_progress_bar))
                ViewClickBinder.visible(a().findViewById<TextView>(R.id.dl_tv_percent))
            }
            is c -> {
                ViewClickBinder.gone(a().findViewById<ImageView>(R.id.dl_btn_start))
                ViewClickBinder.gone(a().findViewById<ImageView>(R.id.dl_btn_pause))
                ViewClickBinder.visible(a().findViewById<ImageView>(R.id.dl_btn_cancel))
                ViewClickBinder.gone(a().findViewById<ProgressBar>(R.id.dl_progress_bar))
                ViewClickBinder.gone(a().findViewById<TextView>(R.id.dl_tv_percent))

            }

        }
    }


    private fun stateStr(context: Context, status: Status): String {
        // i_2 and d_2 fall through to an empty status text.
        var ret = ""
        when (status) {
            is i_2 -> {

            }
            is m_2 -> ret = context.getString(R.string.pended_text)
            is p -> ret = context.getString(R.string.started_text)
            is e_2 -> ret = context.getString(R.string.started_text)
            is l_2 -> ret = context.getString(R.string.paused_text)
            is c -> ret = context.getString(R.string.completed_text)
            is h_2 -> ret = context.getString(R.string.failed_text)
            is d_2 -> {

            }

        }
        return ret
    }

    /**
     * 手动取消下载
     */
    fun cancel() {
        n_2.b(ViewClickBinder.manager(task))
    }

    /**
     * 手动开始下载
     */
    fun start() {
        n_2.d(ViewClickBinder.manager(task))
    }

    /**
     * 手动暂停下载
     */
    fun stop() {
        n_2.e(ViewClickBinder.manager(task))
    }

    /**
     * 取消状态订阅
     */
    fun dispose() {
        // With no prior subscribe, tag is null and nothing is unsubscribed.
        tag?.run { n_2.a(ViewClickBinder.manager(task), this) }
    }


    /**
     * 为 ViewHolder 绑定状态更新
     */
    fun subscribe(vh: YashaScope<DownloadItem>, context: Context) {
        val mission = ViewClickBinder.manager(task)
        // Draws the last known status right away, before the first update arrives.
        renderStatus(vh, lastStatus, context)
        // The returned handle is kept in tag so dispose can later remove this listener.
        tag = n_2.a(mission) {
            renderStatus(vh, it, context)
        }
    }

    /**
     * Releases the status subscription made in subscribe.
     */
    override fun cleanUp() {
        dispose()
    }
}
