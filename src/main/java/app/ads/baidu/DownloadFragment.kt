package app.ads.baidu

import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import cn.valvito.app.xsbrowser.R
import cn.valvito.app.xsbrowser.base.BaseFragment
import app.util.click
import app.download.DownloadManagerDataSource
import cn.valvito.app.xsbrowser.mvp.model.beans.DownEmptyItem
import cn.valvito.app.xsbrowser.bean.downlaod.DownloadItem
import cn.valvito.app.xsbrowser.utils.OpenFileUtil
import app.widget.dialog.AlertDialogBuilder

import zlc.season.rxdownload4.file
import zlc.season.rxdownload4.manager.Completed
import zlc.season.yasha.YashaItemDsl
import zlc.season.yasha.linear

class DownloadFragment: BaseFragment() {

  private val dataSource: DownloadManagerDataSource by lazy {
    DownloadManagerDataSource()
  }

  private fun renderList() {
    // requireView() throws if this runs before the fragment's view exists, so it must only be
    // called once the view is created.
    val view = requireView()
    val listView: RecyclerView = view.findViewById(R.id.dl_RecyclerView)
    listView.linear(dataSource) {
      // placeholder shown while the list is empty
      val emptyItem = YashaItemDsl<DownEmptyItem>()
      emptyItem.res(R.layout.common_recyclerview_empty)
      emptyItem.prepare(DownEmptyItem::class.hashCode(), adapter)

      val downloadItem = YashaItemDsl<DownloadItem>()
      downloadItem.res(R.layout.download_item)
      // bind one download row
      downloadItem.onBind {
        val nameView = containerView.findViewById<TextView>(R.id.dl_tv_name)
        nameView.text = data.task.taskName

        val btnStartView = containerView.findViewById<ImageView>(R.id.dl_btn_start)
        btnStartView.click {
          data.start()
        }

        val btnStopView = containerView.findViewById<ImageView>(R.id.dl_btn_pause)
        btnStopView.click {
          data.stop()
        }

        val btnCancelView = containerView.findViewById<ImageView>(R.id.dl_btn_cancel)
        btnCancelView.click {
          showNoticeDialog("删除提示", "确定要删除(${data.task.taskName})下载任务？") {
            data.cancel()
            dataSource.removeItem(data)
            // After the row is removed, a fresh DownEmptyItem is added when the data source's itemSize()
            // is zero or less, bringing back the placeholder declared above.
            if (dataSource.itemSize() <= 0) {
              dataSource.addItem(DownEmptyItem())
            }
          }
        }

        val flag = containerView.findViewById<ConstraintLayout>(R.id.dl_item_flag)
        flag.click {
          // Only a row whose lastStatus is Completed reacts to a tap; any other status does
          // nothing.
          when(data.lastStatus) {
            is Completed -> {
              // context!! throws if the fragment has been detached by the time the row is tapped.
              OpenFileUtil.openAndroidFile(context!!, data.task.file())
            }
          }
        }
      }
      // start listening to the download while the row is attached
      downloadItem.onAttach {
        data.subscribe(this, containerView.context)
      }
      // stop listening once the row is detached
      downloadItem.onDetach {
        data.dispose()
      }
      downloadItem.prepare(DownloadItem::class.hashCode(), adapter)
    }
  }

  override fun initView() {
    renderList()
  }

  private fun showNoticeDialog(title: String, message: String, action: () -> Unit) {
    AlertDialogBuilder(context).apply {
      setTitle(title)
      setMessage(message)
      setNegativeButton("取消") { dialog, _ ->
        dialog.dismiss()
      }
      setPositiveButton("确定") { dialog, _ ->
        dialog.dismiss()
        // The dialog is dismissed before the action runs, so the action never executes while the
        // dialog is still showing.
        action.invoke()
      }
    }.create()?.show()
  }

  override fun getLayoutId(): Int {
    return R.layout.download_layout
  }

  override fun lazyLoad() {

  }

  override fun onDestroyView() {
    super.onDestroyView()
  }


}
