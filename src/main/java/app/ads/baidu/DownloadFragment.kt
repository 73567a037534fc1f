package app.ads.baidu

import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import cn.valvito.app.xsbrowser.R
import cn.valvito.app.xsbrowser.base.BaseFragment
import cn.valvito.app.xsbrowser.ext.setViewClickListener
import cn.valvito.app.xsbrowser.filedl.DownloadManagerDataSource
import cn.valvito.app.xsbrowser.mvp.model.beans.DownEmptyItem
import cn.valvito.app.xsbrowser.mvp.model.beans.DownloadItem
import app.files.FileOpener
import cn.valvito.app.xsbrowser.widget.dialog.AlertDialogBuilder

import o.a.c.b
import o.a.e.b
import o.a.e.g_2

class DownloadFragment: BaseFragment() {

  private val dataSource: DownloadManagerDataSource by lazy {
    DownloadManagerDataSource()
  }

  private fun renderList() {
    // requireView() throws if this runs before the fragment's view exists, so it must only be
    // called once the view is created.
    val view = requireView()
    val listView: RecyclerView = view.findViewById(R.id.dl_RecyclerView)
    listView.b(dataSource) {
      // placeholder shown while the list is empty
      val emptyItem = g_2<DownEmptyItem>()
      emptyItem.b(R.layout.common_recyclerview_empty)
      emptyItem.a(DownEmptyItem::class.hashCode(), a())

      val downloadItem = g_2<DownloadItem>()
      downloadItem.b(R.layout.download_item)
      // bind one download row
      downloadItem.b {
        val nameView = containerView.findViewById<TextView>(R.id.dl_tv_name)
        nameView.text = c().task.c()

        val btnStartView = containerView.findViewById<ImageView>(R.id.dl_btn_start)
        btnStartView.setViewClickListener {
          c().start()
        }

        val btnStopView = containerView.findViewById<ImageView>(R.id.dl_btn_pause)
        btnStopView.setViewClickListener {
          c().stop()
        }

        val btnCancelView = containerView.findViewById<ImageView>(R.id.dl_btn_cancel)
        btnCancelView.setViewClickListener {
          showNoticeDialog("删除提示", "确定要删除(${c().task.c()})下载任务？") {
            c().cancel()
            dataSource.a(c())
            // After the row is removed, a fresh DownEmptyItem is added when the data source's f()
            // is zero or less, bringing back the placeholder declared above.
            if (dataSource.f() <= 0) {
              dataSource.a(DownEmptyItem())
            }
          }
        }

        val flag = containerView.findViewById<ConstraintLayout>(R.id.dl_item_flag)
        flag.setViewClickListener {
          // Only a row whose lastStatus is o.a.c.f.c reacts to a tap; any other status does
          // nothing.
          when(c().lastStatus) {
            is o.a.c.f.c -> {
              // context!! throws if the fragment has been detached by the time the row is tapped.
              FileOpener.openFile(context!!, c().task.b())
            }
          }
        }
      }
      // start listening to the download while the row is attached
      downloadItem.a {
        c().subscribe(this, containerView.context)
      }
      // stop listening once the row is detached
      downloadItem.c {
        c().dispose()
      }
      downloadItem.a(DownloadItem::class.hashCode(), a())
    }
  }

  override fun initView() {
    renderList()
  }

  private fun showNoticeDialog(title: String, message: String, action: () -> Unit) {
    AlertDialogBuilder(context).apply {
      setTitle(title)
      setMessage(message)
      negativeButton("取消") { dialog, _ ->
        dialog.dismiss()
      }
      positiveButton("确定") { dialog, _ ->
        dialog.dismiss()
        // The dialog is dismissed before the action runs, so the action never executes while the
        // dialog is still showing.
        action.invoke()
      }
    }.build()?.show()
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
