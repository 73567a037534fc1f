/*
 * Base RecyclerView adapter over a mutable list. Every row is inflated from layoutId into a shared
 * ViewHolder type and bound by the subclass's bindData with the item at its position.
 */
package cn.valvito.app.xsbrowser.base

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.valvito.app.xsbrowser.view.recyclerview.ViewHolder

/**
 * List adapter over mData: each row is bound by bindData with its item. Rows use the layout
 * layoutId unless a subclass creates its own holders (they pass -1 then).
 */
abstract class BaseAdapter<T>(mContext: Context, protected var mData: MutableList<T>, private val layoutId: Int) :
    RecyclerView.Adapter<ViewHolder>() {

    protected val mInflater: LayoutInflater = LayoutInflater.from(mContext)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // With -1 this inflate fails, so subclasses that pass it must override this method.
        return ViewHolder(mInflater.inflate(layoutId, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        bindData(holder, mData[position], position)
    }

    override fun getItemCount(): Int = mData.size

    protected abstract fun bindData(holder: ViewHolder, data: T, position: Int)
}
