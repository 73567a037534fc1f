/*
 * Lists the offline web pages stored through LitePal, newest first, and lets the user open one or
 * select and delete several. onCreate builds the RecyclerView and buttons first and loads rows
 * afterwards, because initOfflineWeb fills the lists the adapter already holds. The activity and
 * its inner adapter share four things: the page list, the matching checked-flag list, the isShow
 * edit-mode flag and the adapter's count. Every selection change ends in countDelete, which
 * redraws the delete and select-all buttons from that count. The edit button's label doubles as
 * the mode state, so its text decides whether a tap enters or leaves edit mode.
 */
package cn.valvito.app.xsbrowser.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.valvito.app.xsbrowser.R
import cn.valvito.app.xsbrowser.bean.downlaod.OfflineWebPage
import cn.valvito.app.xsbrowser.ui.base.BaseActivity

import cn.valvito.app.xsbrowser.utils.CacheSizeHelper

import java.io.File

import org.litepal.LitePal

import zlc.season.rxdownload4.utils.formatSize

class OfflineWebPageActivity : BaseActivity() {

    /**
     * Newest-first copy of the stored pages. checkedList holds one checked flag per page at the same
     * index. The adapter keeps these same two list objects, so removals made through it also
     * shrink both lists here.
     */
    private val offlineWebPageList = ArrayList<OfflineWebPage>()

    //自定义的adapter类
    lateinit var adapter: OfflineWebPageAdapter

    //用于表示哪一个条目是checked选择状态
    private var checkedList : ArrayList<Boolean> = ArrayList<Boolean>()

    /**
     * Read by onBindViewHolder and by the row click listener. When true, checkboxes are shown and
     * a row tap toggles selection instead of opening the page.
     */
    private var isShow = false //是否显示checkBox

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.offline_page_backup_activity)

        // initView must run first, because initdata ends with adapter.notifyDataSetChanged() and
        // that needs the lateinit adapter assigned.
        initView()
        initdata()
    }

    override fun onResume() {
        super.onResume()
        // Rebinds every row on return to this screen, so checkbox state and visibility again
        // follow checkedList and isShow.
        adapter.notifyDataSetChanged()
    }

    /**
     * When no pages are left, shows the empty-state view and hides and disables the edit button;
     * otherwise does the reverse. It runs after loading and after each delete.
     */
    private fun emptyDataProcess(){
        if(offlineWebPageList.size==0){
            findViewById<Button>(R.id.edit).isEnabled = false
            findViewById<Button>(R.id.edit).visibility = View.GONE//设置不可见
            findViewById<View>(R.id.empty_dayta_show).visibility = View.VISIBLE
        }else{
            findViewById<View>(R.id.empty_dayta_show).visibility = View.GONE //GONE 设置不可见 不占位
            findViewById<Button>(R.id.edit).isEnabled = true//设置可用点击
            findViewById<Button>(R.id.edit).visibility = View.VISIBLE
        }
    }

    private fun initOfflineWeb(){
        val offlineWebPages = LitePal.findAll(OfflineWebPage::class.java)
        // findAll returns rows in storage order, and walking from the last index down to 0
        // reverses them, so rows a, b, c become c, b, a. Each page gets one false flag, which
        // keeps both lists the same length.
        for(i in (offlineWebPages.size-1) downTo 0){
            // fileSize is read again from disk on each load; File.length() gives 0 when the file
            // does not exist.
            offlineWebPages[i].fileSize = File(offlineWebPages[i].filePath).length()
            checkedList.add(false)
            offlineWebPageList.add(offlineWebPages[i])
        }
    }

    private fun initView(){
        findViewById<RecyclerView>(R.id.webpage_RecyclerView)?.let {
            val layoutManager = LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
            adapter = OfflineWebPageAdapter(this,offlineWebPageList,checkedList)
            it.layoutManager = layoutManager //用于设置RecyclerView垂直布局
            it.adapter = adapter //设置适配器
        }

        findViewById<ImageButton>(R.id.webpage_btnBackup).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })

        // Delete and select-all only appear in edit mode, so they start hidden.
        findViewById<Button>(R.id.delete).visibility = View.GONE
        findViewById<Button>(R.id.allSelect).visibility = View.GONE

        findViewById<Button>(R.id.edit).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                // count is reset on both branches. Leaving edit mode clears every flag below, and
                // the flags are all false on entry because loading, leaving edit mode and deleting
                // each leave none checked, so 0 matches them.
                adapter.count = 0
                // The label is the mode. "完成" means edit mode is on and this tap leaves it; "编辑"
                // means it is off and this tap enters it.
                if(findViewById<Button>(R.id.edit).text=="完成"){
                    isShow = false
                    findViewById<Button>(R.id.edit).text="编辑"
                    findViewById<Button>(R.id.delete).visibility = View.GONE
                    findViewById<Button>(R.id.allSelect).visibility = View.GONE
                    if(findViewById<Button>(R.id.allSelect).text == "取消全选"){
                        findViewById<Button>(R.id.allSelect).text="全选"
                    }
                    for(m in 0 until adapter.mCheckedList.size){
                        adapter.mCheckedList.set(m,false)
                    }
                }else if(findViewById<Button>(R.id.edit).text=="编辑"){
                    isShow = true
                    findViewById<Button>(R.id.edit).text="完成"
                    findViewById<Button>(R.id.delete).visibility = View.VISIBLE
                    // Delete starts disabled because nothing is selected yet; countDelete below
                    // keeps it disabled while count is 0.
                    findViewById<Button>(R.id.delete).isEnabled = false
                    findViewById<Button>(R.id.allSelect).visibility = View.VISIBLE
                }

                // Rebinding shows or hides every row checkbox according to the new isShow.
                adapter.notifyDataSetChanged()
                //处理其他按钮状态显示亮灭
                countDelete(adapter.count);
            }

        })

        findViewById<Button>(R.id.allSelect).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                // After select-all, count equals checkedList.size (4 pages give count 4), which is what
                // countDelete compares against.
                adapter.count = 0
                // Select-all toggles on its own label. "取消全选" clears every flag and leaves count
                // at 0; otherwise every flag is set and count rises once per page.
                if(findViewById<Button>(R.id.allSelect).text=="取消全选") {
                    findViewById<Button>(R.id.allSelect).text="全选"
                    for (i in 0 until checkedList.size) {
                        adapter.mCheckedList.set(i, false)
                    }
                }else{
                    findViewById<Button>(R.id.allSelect).text="取消全选"
                    for (i in 0 until checkedList.size) {
                        adapter.mCheckedList.set(i, true)
                        adapter.count++
                    }
                }
                adapter.notifyDataSetChanged()
                countDelete(adapter.count)
            }

        })

        findViewById<Button>(R.id.delete).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                // Walks both lists in step. After a removal i steps back, so the element that slid
                // into slot i is not skipped. With flags [true, true, false], index 0 is removed
                // twice and the loop ends on the single false entry.
                var i = 0
                while (i < adapter.mCheckedList.size) {
                    if (adapter.mCheckedList[i]) {
                        adapter.mCheckedList[i] = false
                        // The database row and the file on disk are removed before the list
                        // entries, while index i still points at this page. id!! throws if the
                        // page has no id.
                        LitePal.delete(OfflineWebPage::class.java, adapter.mOfflineWebPageList[i].id!!)
                        //删除本地文件
                        CacheSizeHelper.deleteFile(adapter.mOfflineWebPageList[i].filePath)
                        adapter.mCheckedList.removeAt(i)
                        adapter.mOfflineWebPageList.removeAt(i)
                        // Each removed page lowers count by one, so count ends at 0 when it
                        // matched the number of checked flags.
                        adapter.count--
                        i--
                    }
                    i++
                }

                // Deleting always ends edit mode and resets the edit label, the same as the edit
                // button's exit branch.
                isShow = false
                findViewById<Button>(R.id.edit).text = "编辑"
                //更新无数据显示状态
                emptyDataProcess()

                findViewById<Button>(R.id.delete).visibility = View.GONE
                findViewById<Button>(R.id.allSelect).visibility = View.GONE
                adapter.notifyDataSetChanged()
                countDelete(adapter.count)
            }

        })
    }

    /**
     * Declared inner so it can read the activity's isShow and call countDelete. Positions in both
     * shared lists line up with row positions.
     */
    inner class OfflineWebPageAdapter
        (private val mContext: Context? , val mOfflineWebPageList: ArrayList<OfflineWebPage>, val mCheckedList: MutableList<Boolean>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        // Number of true entries in mCheckedList. Every path that flips one entry moves it by exactly
        // one.
        var count: Int = 0

        // Looks up the row's three views once per inflated row, so binding does not search the
        // layout again.
        inner class ViewHolder (val offlineWebPageView: View) : RecyclerView.ViewHolder(offlineWebPageView){
            val fileNameView = offlineWebPageView.findViewById<View>(R.id.fileName) as TextView
            val fileSizeView = offlineWebPageView.findViewById<View>(R.id.fileSize) as TextView
            val checkBox = offlineWebPageView.findViewById<View>(R.id.checkbox) as CheckBox
        }

        override fun getItemCount(): Int {
            return mOfflineWebPageList.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val offlineWebPage = mOfflineWebPageList[position]
            val viewHolder = holder as ViewHolder
            viewHolder.fileNameView.text = offlineWebPage.fileName
            viewHolder.fileSizeView.text = offlineWebPage.fileSize.formatSize()
            //保持选择状态
            viewHolder.checkBox.isChecked = mCheckedList[position]

            // Checkbox state comes from mCheckedList and visibility from isShow on every bind,
            // because a recycled row view keeps the state of the row it showed before.
            if (isShow) {
                viewHolder.checkBox.visibility = View.VISIBLE
            } else {
                viewHolder.checkBox.visibility = View.GONE
            }

        }

        // Listeners are attached once per holder and read adapterPosition at click time, so a
        // recycled holder acts on the row it currently shows.
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.offline_web_page_view,parent,false)
            val viewHolder = ViewHolder(view)

            //条目点击事件
            viewHolder.offlineWebPageView.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    val position = viewHolder.adapterPosition
                    if (!isShow) {
                        val offlineWebPage = mOfflineWebPageList[position]
                        val intent = Intent(this@OfflineWebPageActivity,MainActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("weburl","file://"+offlineWebPage.filePath)
                        bundle.putString("type","offLinePage")
                        intent.putExtras(bundle)
                        startActivity(intent)
                    } else if (viewHolder.checkBox.isChecked) {
                        viewHolder.checkBox.isChecked = false
                        mCheckedList[position] = false
                        count--
                        countDelete(count)
                    } else {
                        viewHolder.checkBox.isChecked = true
                        mCheckedList[position] = true
                        count++
                        countDelete(count)
                    }
                }

            })

            //勾选事件
            viewHolder.checkBox.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    val position = viewHolder.adapterPosition

                    // By the time this runs, the tap on the checkbox has already flipped
                    // isChecked, so the new state is copied into the flag list and count follows
                    // it.
                    if (viewHolder.checkBox.isChecked) {
                        mCheckedList[position] = true
                        count++
                        countDelete(count)
                    } else {
                        mCheckedList[position] = false
                        count--
                        countDelete(count)
                    }
                }

            })
            return viewHolder
        }
    }

    /**
     * Loads rows, then sets the empty state from the new list size before redrawing.
     */
    private fun initdata(){
        initOfflineWeb()
        emptyDataProcess()  //更新列表无数据背景
        adapter.notifyDataSetChanged()
    }

    /**
     * Delete is enabled and shows the selection count, such as "删除(3)" for three, whenever count
     * is above 0. The select-all label tracks the selection. With 4 pages, unchecking one while it
     * reads "取消全选" drops count to 3 and sets it back to "全选". Checking that page again brings
     * count to 4 and restores "取消全选".
     */
    private fun countDelete(count: Int) {
        //更新删除按钮点亮或者变灰，同时更新显示选择数量
        if (count != 0) {
            findViewById<Button>(R.id.delete)?.let {
                it.text = "删除($count)"
                it.isEnabled = true
            }
        } else {
            findViewById<Button>(R.id.delete)?.let {
                it.text = "删除"
                it.isEnabled = false
            }
        }
        //当全选全部选择时候，将按钮文字置于取消全选，否则全选
        if (findViewById<Button>(R.id.allSelect)?.text == "取消全选" && count < checkedList.size) {
            findViewById<Button>(R.id.allSelect)?.let {
                it.text = "全选"
            }
        } else if (findViewById<Button>(R.id.allSelect)?.text == "全选" && count == checkedList.size) {
            findViewById<Button>(R.id.allSelect)?.let {
                it.text =  "取消全选"
            }
        }

    }

}
