/*
 * Shows the favorites stored with LitePal as a list, opens a tapped entry's URL in MainActivity,
 * and offers an edit mode for selecting and deleting several entries. Rows flow from the database
 * through initFavorite into favoriteList and a parallel selectedList of check flags, and the
 * adapter holds both lists by reference, so an index in one refers to the same entry in the other.
 * The edit, select-all and delete buttons switch isShow, rewrite the flags and adapter.count, then
 * call notifyDataSetChanged and countDelete. The buttons' label text also serves as the state of
 * each mode.
 */
package app.ads.baidu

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
import cn.valvito.app.xsbrowser.mvp.model.beans.Favorite
import cn.valvito.app.xsbrowser.ui.activity.MainActivity

import org.litepal.LitePal

class FavoriteFragment : BaseFragment() {
    /**
     * Declared lateinit and assigned only in initView when the recycler view is found; lazyLoad
     * and onResume use it directly, so initView must have run first.
     */
    lateinit var adapter: FavoriteAdapter
    /**
     * True while in edit mode: binding reads it to show or hide checkboxes, and the row click
     * handler reads it to choose between opening the URL and toggling the selection.
     */
    private var isShow = false
    private val favoriteList = ArrayList<Favorite>()
    /**
     * One flag per favorite, at the same index; the adapter receives this same list as its list
     * property.
     */
    private var selectedList = ArrayList<Boolean>()

    /**
     * With no favorites, disables the edit button and shows the placeholder view; otherwise it
     * only hides the placeholder.
     */
    private fun emptyDataProcess() {
        if (favoriteList.size == 0) {
            requireView().findViewById<Button>(R.id.edit).isEnabled = false
            requireView().findViewById<View>(R.id.empty_dayta_show).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<View>(R.id.empty_dayta_show).visibility =
                View.GONE
        }
    }


    private fun initFavorite() {
        val favoriteListInit = LitePal.findAll(Favorite::class.java)
        // Newest entries first
        for (i in (favoriteListInit.size - 1) downTo 0) {
            val favorite = favoriteListInit[i]
            // Keeps the title, url and id but sets a fixed icon for every row.
            val item =
                Favorite(favorite.title, favorite.url, R.drawable.ic_internet, favorite.id)
            // Flags and entries are appended together so their indexes stay aligned.
            selectedList.add(false)
            favoriteList.add(item)
        }
    }

    override fun initView() {
        val favoriteRecyclerView: RecyclerView? =
            view?.findViewById(R.id.favorite_recyclerview)

        if (favoriteRecyclerView != null) {
            val layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            // Both lists are passed by reference, so later changes made here reach the adapter
            // once it is notified.
            adapter = FavoriteAdapter(activity, favoriteList, selectedList)
            favoriteRecyclerView.layoutManager = layoutManager
            favoriteRecyclerView.adapter = adapter
        }
        requireView().findViewById<Button>(R.id.delete).visibility = View.GONE
        requireView().findViewById<Button>(R.id.allSelect).visibility = View.GONE

        requireView().findViewById<Button>(R.id.edit)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The selection count restarts at zero on every edit toggle; countDelete(0) at
                    // the end then resets and disables the delete button.
                    adapter.count = 0
                    // The current label decides the mode; text that matches neither label leaves
                    // the buttons as they are but still refreshes the list.
                    if (requireView().findViewById<Button>(R.id.edit).text == "编辑") {
                        isShow = true
                        requireView().findViewById<Button>(R.id.edit).text = "完成"
                        requireView().findViewById<Button>(R.id.delete).visibility = View.VISIBLE
                        requireView().findViewById<Button>(R.id.delete).isEnabled = false
                        requireView().findViewById<Button>(R.id.allSelect).visibility = View.VISIBLE
                    } else if (requireView().findViewById<Button>(R.id.edit).text == "完成") {
                        isShow = false
                        requireView().findViewById<Button>(R.id.edit).text = "编辑"
                        requireView().findViewById<Button>(R.id.delete).visibility = View.GONE
                        requireView().findViewById<Button>(R.id.allSelect).visibility = View.GONE
                        if (requireView().findViewById<Button>(R.id.allSelect).text == "取消全选") {
                            requireView().findViewById<Button>(R.id.allSelect).text = "全选"
                        }
                        // Clears every flag so the checkboxes appear unchecked the next time edit
                        // mode opens.
                        for (i in 0 until adapter.list.size) {
                            adapter.list[i] = false
                        }
                    }
                    adapter.notifyDataSetChanged()
                    countDelete(adapter.count)
                }
            })

        requireView().findViewById<Button>(R.id.allSelect)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The count is rebuilt from nothing: zero when deselecting, or one per entry
                    // when selecting, so 4 favorites give count 4 and a label of "删除(4)".
                    adapter.count = 0
                    if (requireView().findViewById<Button>(R.id.allSelect).text == "取消全选") {
                        requireView().findViewById<Button>(R.id.allSelect).text = "全选"
                        for (i in 0 until selectedList.size) {
                            adapter.list[i] = false
                        }
                    } else {
                        requireView().findViewById<Button>(R.id.allSelect).text = "取消全选"
                        for (i in 0 until selectedList.size) {
                            adapter.list[i] = true
                            adapter.count++
                        }
                    }
                    adapter.notifyDataSetChanged()
                    countDelete(adapter.count)
                }
            })

        requireView().findViewById<Button>(R.id.delete)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // After a removal, i-- followed by i++ keeps i in place so the element that
                    // shifted into slot i is checked next. For example, flags [true, true, false]
                    // remove index 0 twice and finish with one entry.
                    var i = 0
                    while (i < adapter.list.size) {
                        if (adapter.list[i]) {
                            adapter.list[i] = false
                            val id = adapter.favoriteList[i].id
                            // The database row is deleted before the entry leaves memory; id!!
                            // throws when the favorite has no id.
                            LitePal.delete(Favorite::class.java, id!!)
                            adapter.list.removeAt(i)
                            adapter.favoriteList.removeAt(i)
                            adapter.count--
                            i--
                        }
                        i++
                    }
                    // Edit mode ends after every delete. Because count was lowered once per
                    // removed entry, it is normally zero by this point, which disables the delete
                    // button.
                    isShow = false
                    requireView().findViewById<Button>(R.id.edit).text = "编辑"
                    emptyDataProcess()
                    requireView().findViewById<Button>(R.id.delete).visibility = View.GONE
                    requireView().findViewById<Button>(R.id.allSelect).visibility = View.GONE
                    adapter.notifyDataSetChanged()
                    countDelete(adapter.count)
                }
            })
    }

    /**
     * Fills the lists from the database, then updates the empty-state view and redraws the rows.
     */
    override fun lazyLoad() {
        initFavorite()
        emptyDataProcess()
        adapter.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
        adapter.notifyDataSetChanged()
    }


    /**
     * A nonzero count shows it on the delete button and enables the button, for example "删除(3)";
     * zero restores the plain label and disables it.
     */
    private fun countDelete(count: Int) {
        if (count != 0) {
            val button: Button? = view?.findViewById(R.id.delete)
            if (button != null) {
                button.text = "删除($count)"
                button.isEnabled = true
            }
        } else {
            val button: Button? = view?.findViewById(R.id.delete)
            if (button != null) {
                button.text = "删除"
                button.isEnabled = false
            }
        }


        // Keeps the select-all label in step with single toggles. With 5 entries all selected,
        // unchecking one gives count 4 < 5, so the label returns to "全选"; rechecking it gives 5 ==
        // 5, so it becomes "取消全选" again.
        val button: Button? = view?.findViewById(R.id.allSelect)
        if (button?.text == "取消全选" && count < selectedList.size) {
            view?.findViewById<Button>(R.id.allSelect)?.text = "全选"
        } else if (view?.findViewById<Button>(R.id.allSelect)?.text == "全选" && count == selectedList.size) {
            view?.findViewById<Button>(R.id.allSelect)?.text = "取消全选"
        }

    }

    override fun getLayoutId(): Int = R.layout.favorite_layout

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Binds favorites to rows and updates the shared flags and count as rows and checkboxes are
     * tapped, reporting each change through countDelete.
     */
    inner class FavoriteAdapter(
        private val context: Context?,
        val favoriteList: ArrayList<Favorite>,
        val list: MutableList<Boolean>
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * The number of true flags, raised and lowered by the click handlers here and reset by the
         * fragment's buttons.
         */
        var count = 0

        override fun getItemCount(): Int {
            return favoriteList.size
        }
        inner class FavoriteViewHolder(var favoriteView: View) : RecyclerView.ViewHolder(favoriteView) {
            var titleView: TextView = favoriteView.findViewById(R.id.favoriteTitle)
            var urlView: TextView = favoriteView.findViewById(R.id.favoriteUrl)
            var checkBox: CheckBox = favoriteView.findViewById(R.id.check_box)

        }
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val favorite = favoriteList[position]
            val myHolder = holder as FavoriteViewHolder
            myHolder.titleView.text = favorite.title
            myHolder.urlView.text = favorite.url
            // Set on every bind because a recycled holder keeps the checked state of the row it
            // showed before.
            myHolder.checkBox.isChecked = list[position]
            if (isShow) {
                myHolder.checkBox.visibility = View.VISIBLE
            } else {
                myHolder.checkBox.visibility = View.GONE
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(
                context
            )
            val view = inflater.inflate(R.layout.favorite_item, parent, false)
            val holder = FavoriteViewHolder(view)

            holder.favoriteView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The position is read at click time because the holder is created once, while
                    // rows move after deletions.
                    val position = holder.adapterPosition
                    // Outside edit mode the tap opens the entry, passing its URL under the key
                    // "weburl".
                    if (!isShow) {
                        val favorite = favoriteList[position]
                        val intent = Intent()
                        intent.setClass(
                            context!!,
                            MainActivity::class.java
                        )
                        val bundle = Bundle()
                        bundle.putString("weburl", favorite.url)
                        intent.putExtras(bundle)
                        startActivity(intent)
                    } else {
                        // A tap on the row flips the checkbox by hand and updates the flag and
                        // count in the same way the checkbox's own listener does.
                        if (holder.checkBox.isChecked) {
                            holder.checkBox.isChecked = false
                            list[position] = false
                            count--
                        } else {
                            holder.checkBox.isChecked = true
                            list[position] = true
                            count++
                        }
                        countDelete(count)
                    }
                }
            })
            // The checkbox has already toggled itself when this runs, so isChecked holds the new
            // state.
            holder.checkBox.setOnClickListener(object : android.view.View.OnClickListener {
                override fun onClick(v: View?) {
                    val position = holder.adapterPosition
                    if (holder.checkBox.isChecked) {
                        list[position] = true
                        count++
                    } else {
                        list[position] = false
                        count--
                    }
                    countDelete(count)
                }
            })
            return holder
        }
    }
}
