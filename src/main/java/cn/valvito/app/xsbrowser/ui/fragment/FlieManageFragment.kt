/*
 * Shows a grid of file categories, each with an icon, a name and a count of files, and opens a
 * list screen for a tapped category. The first load scans external storage on a background thread
 * through ScanFileCountUtil while a dialog blocks the page, and the result map comes back through
 * a main-looper Handler. finishFileCategoryData keeps that map and a finished flag in
 * FileCategoryConstant, so both outlive this fragment and a later instance skips the scan. The
 * grid's list is then rebuilt from those constants and redrawn.
 */
package cn.valvito.app.xsbrowser.ui.fragment

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import cn.valvito.app.xsbrowser.R
import cn.valvito.app.xsbrowser.base.BaseFragment
import cn.valvito.app.xsbrowser.filedl.FileCategoryConstant
import cn.valvito.app.xsbrowser.mvp.model.beans.FileCategory
import cn.valvito.app.xsbrowser.mvp.model.beans.FileItem
import cn.valvito.app.xsbrowser.ui.activity.FileManagementVideoActivity as FileViewListActivity
import cn.valvito.app.xsbrowser.utils.ScanFileCountUtil

import java.util.ArrayList
import java.util.concurrent.Executors

/**
 * 文件视图
 */
class FlieManageFragment : BaseFragment() {
    /**
     * Set only when lazyLoad starts a scan, so it stays null when storage is not mounted or an
     * earlier scan has already finished.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Holds one FileCategory per FILE_CATEGORY_ICON entry, in the same order, so a grid position
     * indexes FILE_CATEGORY_ICON and FILE_CATEGORY_NAME alike. The adapter keeps this list, so it
     * is refilled rather than replaced.
     */
    private val mCategoryData = ArrayList<FileCategory>()
    /**
     * Made in initView, so a scan result must not arrive before initView has run.
     */
    lateinit var adapter: FileCategoryAdapter

    /**
     * 统计功能实现
     * 使用Handler异步处理文件扫描完毕刷新页面数据
     */
    @SuppressLint("HandlerLeak")
    private val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        // Any message sent here must carry the scan result map in obj. The cast is unchecked, and
        // a payload that is not a Map fails on the main thread.
        override fun handleMessage(msg: Message) {
            val data = msg.obj as Map<String, List<FileItem>>
            finishFileCategoryData(data)
        }
    }

    override fun initView() {
        buildFileCategoryData()
        view!!.findViewById<GridView>(R.id.category_grid_view)?.let {
            adapter = FileCategoryAdapter(context!!, mCategoryData)
            it.adapter = adapter
        }
        view!!.findViewById<GridView>(R.id.category_grid_view).onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                Toast.makeText(
                    context,
                    "查看" + FileCategoryConstant.FILE_CATEGORY_NAME[position] + "数据",
                    Toast.LENGTH_SHORT
                ).show()
                // Until the scan has finished, a tap only shows the toast; afterwards it also
                // opens the list screen, with the category's display name as view_name.
                if (FileCategoryConstant.IS_FINISH_INIT) {
                    val dataType: String = FileCategoryConstant.FILE_CATEGORY_ICON[position].substring(3)
                    val intent = Intent(context, FileViewListActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("view_name", FileCategoryConstant.FILE_CATEGORY_NAME[position])
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            }

    }

    override fun lazyLoad() {
        //初始化文件分类信息
        if (!FileCategoryConstant.IS_FINISH_INIT) {
            // The scan runs in the background while a non-cancelable dialog blocks the page.
            // finishFileCategoryData dismisses the dialog when results arrive; with no storage
            // mounted no scan starts and no dialog shows.
            if (!scanFile()) return
            progressDialog = ProgressDialog(context)
            progressDialog!!.setMessage("数据扫描中...")
            progressDialog!!.setCancelable(false)
            progressDialog!!.show()
        }
    }

    override fun getLayoutId(): Int = R.layout.file_category_manage


    /**
     * 初始/更新化文件分类数据
     */
    private fun buildFileCategoryData() {
        mCategoryData.clear()
        //文件分类
        for (i in FileCategoryConstant.FILE_CATEGORY_ICON.indices) {
            val categoryIcon = FileCategoryConstant.FILE_CATEGORY_ICON[i]
            val categoryName = FileCategoryConstant.FILE_CATEGORY_NAME[i]
            // Before the scan finishes, every count reads 0项; afterwards it is the size of that
            // category's list in the shared map. For example, icon name "abcvideo" gives key
            // "video", and 12 files there give "12项".
            val categoryNums: String = if (!FileCategoryConstant.IS_FINISH_INIT) {
                "0项"
            } else {
                FileCategoryConstant.FILE_CATEGORY_DATA[FileCategoryConstant.FILE_CATEGORY_ICON[i]
                    .substring(3) // 去掉icon名称前3个字符后找到对应的file_items
                ]?.size.toString() + "项"
            }
            val category = FileCategory(categoryIcon, categoryName, categoryNums)
            mCategoryData.add(category)
        }
    }


    /**
     * Called on the main thread by mHandler. It closes the dialog if one is shown and merges the
     * result into the shared map, replacing lists under the same keys. It then marks the scan
     * finished so that taps open lists, rebuilds the counts and redraws the grid.
     */
    fun finishFileCategoryData(data: Map<String, List<FileItem>>) {
        progressDialog?.dismiss()
        FileCategoryConstant.FILE_CATEGORY_DATA.putAll(data)
        FileCategoryConstant.IS_FINISH_INIT = true
        buildFileCategoryData()
        adapter.notifyDataSetChanged()
    }

    /**
     * Returns false and starts nothing unless external storage is in the mounted state. Otherwise
     * it submits a scan of the storage root to a new single-thread executor and returns true at
     * once, before any result exists; the scanner is given mHandler to deliver the result.
     */
    private fun scanFile(): Boolean {
        val state = Environment.getExternalStorageState()
        if (state != Environment.MEDIA_MOUNTED) {
            return false
        }

        val dir = Environment.getExternalStorageDirectory()
        val filePath = dir.absolutePath
        val executor = Executors.newSingleThreadExecutor()
        executor.submit {
            ScanFileCountUtil.Builder(mHandler)
                .setFilePath(filePath)
                .setCategorySuffix(FileCategoryConstant.FILE_CATEGORY_SUFFIX)
                .create()
                .scanCountFile()
        }
        // The worker thread ends once the submitted scan has run.
        executor.shutdown()
        return true
    }

    /**
     * 适配器
     */
    inner class FileCategoryAdapter(val mContext: Context, val mDatas: List<FileCategory>) :
        BaseAdapter() {
        var mInflater: LayoutInflater = LayoutInflater.from(mContext)

        override fun getCount(): Int {
            return mDatas.size
        }

        override fun getItem(position: Int): FileCategory {
            return mDatas[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val holder: ViewHolder
            val mConvertView: View
            // A row is inflated only when the grid offers none to reuse. Its ViewHolder rides in
            // the view's tag, so a reused row skips the findViewById lookups.
            if (convertView == null) {
                mConvertView = mInflater.inflate(R.layout.file_category_item, parent, false)
                holder = ViewHolder(mConvertView)
                mConvertView.tag = holder
            } else {
                mConvertView = convertView
                holder = convertView.tag as ViewHolder
            }

            val fileCategory = mDatas[position]
            holder.category_icon.setImageResource(getResId(fileCategory.mCategoryIcon))
            holder.category_name.text = fileCategory.mCategoryName
            holder.category_nums.text = fileCategory.mCategoryNums

            return mConvertView

        }

        /**
         * Looks the icon name up as a drawable of this app's package; Resources.getIdentifier
         * returns 0 when no drawable has that name.
         */
        private fun getResId(iconName: String): Int {
            return mContext.resources.getIdentifier(iconName, "drawable", mContext.packageName)
        }

        inner class ViewHolder(itemView: View) {
            var category_icon: ImageView = itemView.findViewById(R.id.category_icon)
            var category_name: TextView = itemView.findViewById(R.id.category_name)
            var category_nums: TextView = itemView.findViewById(R.id.category_nums)
        }
    }

}
