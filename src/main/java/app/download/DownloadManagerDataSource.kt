/*
 * Loads the download task records from RxDownloadRecorder in pages of ten and wraps each record as
 * a DownloadItem for the list. The first load adds a placeholder when there are no records. Both
 * loaders share the page counter, and each passes its mapped list to the callback once the single
 * fetch succeeds.
 */
package app.download

import android.annotation.SuppressLint
import cn.valvito.app.xsbrowser.mvp.model.beans.DownEmptyItem
import cn.valvito.app.xsbrowser.bean.downlaod.DownloadItem
import io.reactivex.rxkotlin.subscribeBy
import zlc.season.rxdownload4.recorder.RxDownloadRecorder
import zlc.season.rxdownload4.recorder.TaskEntity
import zlc.season.sange.DataSource
import zlc.season.yasha.YashaDataSource
import zlc.season.yasha.YashaItem

class DownloadManagerDataSource : YashaDataSource() {

    /**
     * Zero-based page index shared by both loaders; loadAfter increments it before fetching, so
     * successive calls request pages 1, 2, 3 and so on.
     */
    private var page = 0
    private val pageSize = 10

    @SuppressLint("CheckResult")
    override fun loadInitial(loadCallback: DataSource.LoadCallback<YashaItem>) {
        RxDownloadRecorder.getTaskList(page, pageSize).map {
            mapResult(it)
        }.subscribeBy(onSuccess = {
            // An empty first page shows a placeholder item
            if (it.isEmpty()) {
                it.add(DownEmptyItem())
            }
            loadCallback.setResult(it)
        })
    }

    @SuppressLint("CheckResult")
    override fun loadAfter(loadCallback: DataSource.LoadCallback<YashaItem>) {
        page++
        RxDownloadRecorder.getTaskList(page, pageSize).map {
            mapResult(it)
        }.subscribeBy(onSuccess = {
            loadCallback.setResult(it)
        })
    }

    private fun mapResult(list: List<TaskEntity>): MutableList<YashaItem> {
        val result = mutableListOf<YashaItem>()
        list.forEach {
            // Each record keeps its task and status, in the order the recorder returned them.
            result.add(DownloadItem(it.task, it.status))
        }
        return result
    }
}
