/*
 * Shows the download tasks of a DownloadManagerDataSource in a linear RecyclerView, with a
 * placeholder row for the empty entry and a control row for each DownloadItem. Each row's buttons
 * start, stop or cancel its task. Cancelling goes through a confirmation dialog before the item
 * leaves the data source. A row subscribes to its task's updates while attached to the window and
 * disposes that subscription when detached.
 */
package cn.valvito.app.xsbrowser.ui.fragment

import android.content.DialogInterface

import cn.valvito.app.xsbrowser.R
import cn.valvito.app.xsbrowser.base.BaseFragment
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.click
import app.download.DownloadManagerDataSource
import app.widget.dialog.AlertDialogBuilder
import cn.valvito.app.xsbrowser.bean.downlaod.DownloadItem
import cn.valvito.app.xsbrowser.mvp.model.beans.DownEmptyItem
import cn.valvito.app.xsbrowser.utils.OpenFileUtil

import zlc.season.rxdownload4.file
import zlc.season.rxdownload4.manager.Completed
import zlc.season.yasha.linear

class DownloadFragment: BaseFragment() {
    /**
     * Created on first use in renderList; the same instance feeds the list and receives removeItem
     * calls from cancelled rows.
     */
    private val dataSource by lazy { DownloadManagerDataSource() }

    override fun getLayoutId(): Int {
        return R.layout.download_layout
    }

    override fun initView() {
        renderList()
    }

    override fun lazyLoad() {

    }

    private fun renderList() {
        // requireView throws IllegalStateException if the fragment has no view yet, so this must
        // run after the layout is inflated.
        requireView().findViewById<RecyclerView>(R.id.dl_RecyclerView).linear(dataSource) {
            renderItem<DownEmptyItem> { res(R.layout.common_recyclerview_empty) }
            renderItem<DownloadItem> {
                res(R.layout.download_item)
                onBind {
                    fun v(id: Int) = containerView.findViewById<View>(id)
                    (v(R.id.dl_tv_name) as TextView).text = data.task.taskName
                    v(R.id.dl_btn_start).click {
                        data.start()
                    }
                    v(R.id.dl_btn_pause).click {
                        data.stop()
                    }
                    v(R.id.dl_btn_cancel).click {
                        // Cancelling only runs from the positive button, and the task is cancelled
                        // before its row is removed from the data source.
                        showNoticeDialog("删除提示", "确定要删除(${data.task.taskName})下载任务？") {
                            data.cancel()
                            dataSource.removeItem(data)
                        }
                    }
                    // Only finished downloads can be opened
                    v(R.id.dl_item_flag).click {
                        if(data.lastStatus is Completed) {
                            OpenFileUtil.openAndroidFile(context!!, data.task.file())
                        }
                    }
                }
                // Subscription is tied to attachment so only rows on screen listen for task
                // changes; onDetach releases it.
                onAttach {
                    data.subscribe(this, containerView.context)
                }
                onDetach {
                    data.dispose()
                }
            }
        }
    }

    private fun showNoticeDialog(title: String, message: String, action: () -> Unit): Unit {
        val builder = AlertDialogBuilder(context)
        builder.setTitle(title)
        builder.setMessage(message)
        builder.setNegativeButton("取消") {di: DialogInterface, _: Int ->
            di.dismiss()
        }
        builder.setPositiveButton("确定") {di: DialogInterface, _: Int ->
            di.dismiss()
            action()
        }
        // If create returns null, no dialog appears and the action never runs.
        builder.create()?.show()
    }
}
