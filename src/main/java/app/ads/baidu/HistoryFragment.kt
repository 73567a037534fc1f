/*
 * Builds and shows a browsing-history list that is split into today, yesterday and earlier
 * sections, with a mode for picking rows and deleting them. initHistories reads History rows
 * through LitePal and fills two index-aligned lists: the rows to show (three header tags plus
 * entries) and a checked flag for each row. The inner HistoryAdapter shares those same list
 * objects, so the click handlers in initView and the adapter change one state. A running count of
 * checked rows goes through countDelete, which sets the delete button's label and enabled state
 * and switches the select-all label. initView must run before lazyLoad, because lazyLoad uses the
 * lateinit adapter.
 */
package app.ads.baidu

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valvito.app.xsbrowser.base.BaseFragment
import cn.valvito.app.xsbrowser.R
import cn.valvito.app.xsbrowser.mvp.model.beans.History
import cn.valvito.app.xsbrowser.ui.activity.MainActivity
import org.litepal.LitePal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class HistoryFragment : BaseFragment() {

    /**
     * Rows in display order: each section's tag row followed by its entries.
     */
    private var historyList: ArrayList<History> = ArrayList()

    /**
     * Checked flag per row. It always has the same length and order as historyList, so an index
     * means the same row in both.
     */
    private var selectedList: ArrayList<Boolean> = ArrayList()
    /**
     * True while in edit mode. The adapter reads it on bind to show or hide checkboxes and to
     * decide what a row click does.
     */
    private var isShow = false
    lateinit var adapter: HistoryAdapter

    @SuppressLint("SimpleDateFormat")
    private fun initHistories() {
        // Dates are matched as yyyyMMdd strings, so each stored row's date must use this exact
        // format to fall into today or yesterday.
        val sdf = SimpleDateFormat("yyyyMMdd")
        //今天日期
        val today = sdf.format(Date())
        //将今天的标签加入列表
        val tagToday = History(true, "今天", null, null, -1L)
        selectedList.add(false)
        historyList.add(tagToday)
        val todayHistory: MutableList<History> = LitePal.where("date = ?", today)
            .find(History::class.java)
        // Walks the query result backwards, so rows come out in the reverse of the order find
        // returns them. Each row added to historyList is paired with a false in selectedList, keeping both
        // lists index-aligned.
        for (i in todayHistory.size - 1 downTo 0) {
            val bean = todayHistory[i]
            // Rows without a title are skipped and get no flag, so the two lists stay aligned.
            if (bean.title != null) {
                val history = History(false, bean.title, bean.url, bean.date, bean.id)
                selectedList.add(false)
                historyList.add(history)
            }
        }
        //昨天日期
        val cal = Calendar.getInstance()
        // Steps the calendar back one day from now, so the yesterday section uses the previous
        // calendar date in the same format.
        cal.add(Calendar.DAY_OF_MONTH, -1)
        val yesterday = sdf.format(cal.time)
        //将昨天的标签加入列表
        val tagYesterday = History(true, "昨天", null, null, -2L)
        historyList.add(tagYesterday)
        selectedList.add(false)
        val yesterdayHistory = LitePal.where("date = ?", yesterday)
            .find(History::class.java)
        for (i in yesterdayHistory.size - 1 downTo 0) {
            val bean = yesterdayHistory[i]
            if (bean.title != null) {
                val history = History(false, bean.title, bean.url, bean.date, bean.id)
                selectedList.add(false)
                historyList.add(history)
            }
        }
        //更早以前的部分
        val beforeHistory = LitePal.where("date != ? and date != ?", today, yesterday)
            .find(History::class.java)//查的是date不等于今天和昨天的
        //将更早以前的标签加入列表
        val tagBefore = History(true, "更早以前", null, null, -3L)
        // Earlier rows are every stored row whose date string matches neither today's nor
        // yesterday's. Each section always gets its tag row, even when it has no entries.
        historyList.add(tagBefore)
        selectedList.add(false)
        for (i in beforeHistory.size - 1 downTo 0) {
            val bean = beforeHistory[i]
            if (bean.title != null) {
                val history = History(false, bean.title, bean.url, bean.date, bean.id)
                selectedList.add(false)
                historyList.add(history)
            }
        }
    }

    override fun initView() {
        val layoutManager = LinearLayoutManager(activity)
        // The adapter gets the same list objects, so mHistory is historyList and mList is selectedList.
        // Changes through either name affect both.
        adapter = HistoryAdapter(activity, historyList, selectedList)
        // Uses the safe-call apply, so the list is wired only if the view with this id exists in
        // the inflated layout.
        requireView()
            .findViewById<RecyclerView>(R.id.historyRecyclerView)
            ?.apply {
                setLayoutManager(layoutManager)
                setAdapter(this@HistoryFragment.adapter)
            }
        //设置点击编辑按钮的操作
        val delete = requireView().findViewById<Button>(R.id.delete)
        // Delete and select-all stay hidden until edit mode is turned on.
        delete!!.visibility = View.GONE
        val allSelect = requireView().findViewById<Button>(R.id.allSelect)
        allSelect!!.visibility = View.GONE
        // Toggles edit mode by comparing the button's current label ("编辑" to enter, "完成" to
        // leave). The label itself holds the mode.
        requireView().findViewById<Button>(R.id.edit)!!.setOnClickListener {
            // Resets the count on both branches. The final countDelete(0) then shows plain "删除"
            // and disables delete.
            adapter.count = 0
            if (requireView().findViewById<Button>(R.id.edit)!!.text == "编辑") {
                isShow = true
                requireView().findViewById<Button>(R.id.edit)!!.text = "完成"
                requireView().findViewById<Button>(R.id.delete)!!.visibility = View.VISIBLE
                // Delete starts disabled because nothing is checked yet on entering edit mode.
                requireView().findViewById<Button>(R.id.delete)!!.isEnabled = false
                requireView().findViewById<Button>(R.id.allSelect)!!.visibility = View.VISIBLE
            } else if (requireView().findViewById<Button>(R.id.edit)!!.text == "完成") {
                isShow = false
                requireView().findViewById<Button>(R.id.edit)!!.text = "编辑"
                requireView().findViewById<Button>(R.id.delete)!!.visibility = View.GONE
                requireView().findViewById<Button>(R.id.allSelect)!!.visibility = View.GONE
                if (requireView().findViewById<Button>(R.id.allSelect)!!.text == "取消全选") {
                    requireView().findViewById<Button>(R.id.allSelect)!!.text = "全选"
                }
                //全部还原为false
                for (i in adapter.mList.indices) {
                    adapter.mList[i] = false
                }
            }
            adapter.notifyDataSetChanged()
            countDelete(adapter.count)
        }
        //全选与取消全选实现
        requireView().findViewById<Button>(R.id.allSelect)!!.setOnClickListener {
            // The count is rebuilt from zero in both branches instead of being adjusted. For
            // example, with two today entries and one earlier entry, the lists hold 6 rows,
            // select-all sets the 3 entry flags and count becomes 3.
            adapter.count = 0
            if (requireView().findViewById<Button>(R.id.allSelect)!!.text == "取消全选") {
                requireView().findViewById<Button>(R.id.allSelect)!!.text = "全选"
                //全部置为false
                for (i in selectedList.indices) {
                    adapter.mList[i] = false
                }
            } else {
                requireView().findViewById<Button>(R.id.allSelect)!!.text = "取消全选"
                //标签不动，其他item都置为true
                for (i in selectedList.indices) {
                    // Tag rows are left unchecked so they are never deleted and never counted.
                    if (!historyList[i].tag) {
                        adapter.mList[i] = true
                        adapter.count++
                    }
                }
            }
            adapter.notifyDataSetChanged()
            countDelete(adapter.count)
        }
        //删除操作实现
        requireView().findViewById<Button>(R.id.delete)!!.setOnClickListener {
            // Removes checked rows from the database and from both lists in one pass.
            var i = 0
            while (i < adapter.mList.size) {
                if (adapter.mList[i]) {
                    //全部还原为false
                    adapter.mList[i] = false
                    //删除数据库中对应数据
                    LitePal.delete(History::class.java, adapter.mHistory[i].id!!)
                    //删除布尔列表list中数据
                    adapter.mList.removeAt(i)
                    // After the removal the next row moves into index i, so the --i below cancels
                    // the ++i and that same index is checked again. For example, with flags
                    // [F,T,T,F], index 1 is removed twice in a row and the loop ends after index 1
                    // holds the former last row.
                    adapter.mHistory.removeAt(i)
                    adapter.count--
                    --i
                }
                ++i
            }
            isShow = false
            requireView().findViewById<Button>(R.id.edit)!!.text = "编辑"
            requireView().findViewById<Button>(R.id.delete)!!.visibility = View.GONE
            requireView().findViewById<Button>(R.id.allSelect)!!.visibility = View.GONE
            //最后一个历史记录被删除之后将编辑按钮置灰
            if (historyList.size <= 3) {
                requireView().findViewById<Button>(R.id.edit)!!.isEnabled = false
            }
            adapter.notifyDataSetChanged()
            countDelete(adapter.count)
        }
    }

    /**
     * Fills the lists and refreshes the adapter. initHistories appends, so the lists hold whatever
     * was there before plus the new rows.
     */
    override fun lazyLoad() {
        //加载历史记录并刷新界面
        initHistories()
        //最后一个历史记录被删除后将编辑按钮置灰
        if (historyList.size <= 3) {
            requireView().findViewById<Button>(R.id.edit)!!.isEnabled = false
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Rebinds every row on resume, so checkbox visibility and checked states are drawn from the
     * current lists.
     */
    override fun onResume() {
        super.onResume()
        adapter.notifyDataSetChanged()
    }

    /**
     * Called with the adapter's count after every change to the selection. Reads views through the
     * nullable view, so nothing happens if the fragment's view is gone.
     */
    private fun countDelete(count: Int) {
        if (count != 0) { //有选中项时显示已经选中的个数
            val delete = view?.findViewById<Button>(R.id.delete)
            if (delete != null) {
                delete.text = "删除"+"("+count+")"
                delete.isEnabled = true
            }

        } else {
            val delete = view?.findViewById<Button>(R.id.delete)
            delete?.apply {
                this.text = "删除"
                this.isEnabled = false
            }

        }

        // 更新全选按钮状态
        if (view?.findViewById<Button>(R.id.allSelect)?.text == "取消全选"
            && count < selectedList.size - 3) { //标签不算进去
            // selectedList.size - 3 is the number of entry rows, because the three tags are always
            // present. When the count drops below it, the label goes back to "全选".
            val allSelect = view?.findViewById<Button>(R.id.allSelect)
            if (allSelect != null) {
                allSelect.text = "全选"
            }

        } else if(view?.findViewById<Button>(R.id.allSelect)?.text == "全选"
            && count == selectedList.size - 3){
            // When the count reaches the number of entry rows by single clicks, the label changes
            // to "取消全选" as if select-all had been pressed.
            val allSelect = view?.findViewById<Button>(R.id.allSelect)
            if (allSelect != null) {
                allSelect.text = "取消全选"
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.history_layout
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Row types returned by getItemViewType. Tag rows use a separate layout with a title only.
         */
        const val VIEW_TYPE_ITEM = 0//历史记录列表项
        const val VIEW_TYPE_TAG = 1//日期说明栏
    }

    //RecyclerView的adapter
    inner class HistoryAdapter(
        private val mContext: Context?,
        val mHistory: ArrayList<History>,
        val mList: ArrayList<Boolean>
    ) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Number of checked entry rows. The fragment's buttons and the row listeners update it,
         * and countDelete shows it on the delete button.
         */
        var count = 0

        inner class HistoryViewHolder(var historyView: View) :
            RecyclerView.ViewHolder(historyView) {
            var titleView: TextView
            var urlView: TextView
            var checkBox: CheckBox

            init {
                titleView = historyView.findViewById(R.id.historyTitle)
                urlView = historyView.findViewById(R.id.historyUrl)
                checkBox = historyView.findViewById(R.id.check_box)

            }
        }

        inner class TagViewHolder(view: View) :
            RecyclerView.ViewHolder(view) {
            var groupTitle: TextView

            init {
                groupTitle = view.findViewById(R.id.group_title)
            }
        }

        /**
         * Tag rows count as items, so the list length includes the three headers.
         */
        override fun getItemCount(): Int {
            return mHistory.size
        }

        private fun isTag(pos: Int): Boolean {
            return mHistory[pos].tag
        }

        override fun getItemViewType(position: Int): Int {
            return if (isTag(position)) VIEW_TYPE_TAG else VIEW_TYPE_ITEM
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val curHistory = mHistory[position]
            when (holder.getItemViewType()) {
                VIEW_TYPE_ITEM -> {
                    val historyHolder = holder as HistoryViewHolder
                    historyHolder.titleView.text = curHistory.title
                    historyHolder.urlView.text = curHistory.url
                    // Restores the checked state from mList on every bind, because recycled
                    // holders keep the previous row's checkbox state.
                    historyHolder.checkBox.isChecked = mList[position]
                    // Reads the fragment's edit flag through the inner-class reference. Checkbox
                    // visibility changes only when a rebind happens.
                    if (isShow) {
                        historyHolder.checkBox.visibility = View.VISIBLE
                    } else {
                        historyHolder.checkBox.visibility = View.GONE
                    }
                }
                VIEW_TYPE_TAG ->{
                    val tagHolder = holder as TagViewHolder
                    tagHolder.groupTitle.text = curHistory.title
                }
            }

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view: View
            return when (viewType) {
                VIEW_TYPE_ITEM -> {
                    view = LayoutInflater.from(mContext)
                        .inflate(R.layout.history_item, parent, false) as ViewGroup
                    val historyHolder: HistoryViewHolder = HistoryViewHolder(view)
                    // Listeners are set once per holder, and the current row is looked up on each
                    // click through the adapter position.
                    historyHolder.historyView.setOnClickListener { v ->
                        val position = historyHolder.getAdapterPosition()
                        // Syncs the checkbox to mList before the toggle below, so the toggle
                        // starts from the stored state and not from a stale view.
                        historyHolder.checkBox.isChecked = mList[position]
                        // Outside edit mode, a click opens MainActivity and passes the entry's url
                        // under the "weburl" key. In edit mode, it flips the row's flag and the
                        // count instead.
                        if (!isShow) {
                            val history = mHistory[position]
                            val intent = Intent()
                            intent.setClass(mContext!!, MainActivity::class.java)
                            //点击事件携带数据
                            val bundle = Bundle()
                            bundle.putString("weburl",history.url)
                            intent.putExtras(bundle)
                            startActivity(intent)
                        } else {
                            //批量删除时勾选项可以被选中
                            if (historyHolder.checkBox.isChecked) {
                                historyHolder.checkBox.isChecked = false
                                mList[position] = false
                                count--
                            } else {
                                historyHolder.checkBox.isChecked = true
                                mList[position] = true
                                count++
                            }
                            countDelete(count)
                        }
                    }
                    // By the time this listener runs, the checkbox has already toggled itself. The
                    // handler copies the new state into mList and moves the count to match.
                    historyHolder.checkBox.setOnClickListener { v ->
                        val position = historyHolder.getAdapterPosition()
                        if (historyHolder.checkBox.isChecked) {
                            mList[position] = true
                            count++
                        } else {
                            mList[position] = false
                            count--
                        }
                        countDelete(count)
                    }
                    historyHolder
                }
                else -> {
                    view = LayoutInflater.from(mContext)
                        .inflate(R.layout.history_item_tag, parent, false) as ViewGroup
                    TagViewHolder(view)
                }
            }
        }
    }
}
