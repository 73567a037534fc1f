/*
 * Wraps the caller's adapter so that position 0 is a pull-to-refresh header and the last position
 * is a load-more footer, and drives both from touch and scroll events. In onTouchEvent, finger
 * movement is passed to the header as drag, and on release the listener's onRefresh fires if the
 * header accepts the refresh. When scrolling stops near the end of the list, onLoadMore fires.
 * isLoadingData blocks any new refresh or load until the caller reports back through
 * refreshComplete, loadMoreComplete or loadFailure. ItemDataObserver forwards the inner adapter's
 * change notifications to the wrapper, shifted by one for the header.
 */
package cn.valvito.app.xsbrowser.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StyleRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * 下拉刷新RecyclerView
 *
 */

class RefreshRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, @StyleRes defStyle: Int = 0) : RecyclerView(context, attrs, defStyle) {
    //上下文
    private val mContext: Context = context
    //下拉刷新布局
    private val mHeaderView: ArrowRefreshHeader
    //底部布局
    private val mFooterView: LoadingMoreFooter
    //列表适配器
    private var mWrapAdapter: WrapViewAdapter? = null
    //数据监听器
    private val mDataObserver: ItemDataObserver
    //是否加载数据
    private var isLoadingData: Boolean = false
    //上一次触摸的Y坐标
    private var mLastY = -1f
    //刷新监听器
    private var mListener: LoadingListener? = null
    //是否允许下拉刷新
    var isEnableRefreshed = true

    init {
        // Header and footer are built once and reused as the only header and footer item views;
        // each gets a back reference to this list.
        mHeaderView = ArrowRefreshHeader(mContext)
        mFooterView = LoadingMoreFooter(mContext)
        mDataObserver = ItemDataObserver()
        mHeaderView.setParentView(this)
        mFooterView.setParentView(this)
    }


    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        //如果是正在触屏状态下的刷新或者加载中，不允许刷新
        if (state == RecyclerView.SCROLL_STATE_IDLE && mListener != null && !isLoadingData) {
            // With no layout manager there is nothing to measure, so no load starts.
            val layoutManager = layoutManager ?: return
            //如果当前可见的Item是否包含第一项或者最后一个
            val lastVisiblePosition: Int
            //GridLayoutManager
            if (layoutManager is GridLayoutManager) {
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
            } else if (layoutManager is StaggeredGridLayoutManager) {
                //StaggeredGridLayoutManager
                val into = IntArray(layoutManager.spanCount)
                layoutManager.findLastVisibleItemPositions(into)
                // A staggered grid reports one last-visible position per span, and the largest one
                // counts.
                lastVisiblePosition = findMaxSpanPosition(into)
            } else {
                // Any other manager must extend LinearLayoutManager for this cast to succeed.
                lastVisiblePosition = (layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
            }

            //如果是最后一项 加载
            if (layoutManager.childCount > 0 && lastVisiblePosition > layoutManager.itemCount - 3 && layoutManager.itemCount > layoutManager.childCount && mHeaderView.getState() < ArrowRefreshHeader.STATE_REFRESHING) {
                // The flag is set before the callback so that another idle event cannot start a
                // second load.
                isLoadingData = true
                mFooterView.updateState(0)
                mListener?.onLoadMore()
            }

        }
    }


    override fun onTouchEvent(evt: MotionEvent?): Boolean {
        //在刷新期间或者不允许刷新的情况下，不允许下拉
        if (evt != null && isEnableRefreshed && !isLoadingData) {
            // -1 means no previous point. Seeding it on the first event gives a zero delta when
            // ACTION_DOWN was not seen here.
            if (mLastY == -1f) {
                mLastY = evt.rawY
            }
            when (evt.action) {
                MotionEvent.ACTION_DOWN -> {
                    mLastY = evt.rawY
                }
                MotionEvent.ACTION_MOVE -> {
                    val deltaY = evt.rawY - mLastY
                    mLastY = evt.rawY
                    // The header moves a third as far as the finger, so a 90px drag moves it 30px.
                    mHeaderView.onDrag(deltaY / 3)
                }
                else -> {
                    // Every action other than down or move ends the gesture: the sentinel is
                    // reset, and the header decides whether the drag went far enough to refresh.
                    mLastY = -1f
                    //尝试刷新
                    if (mHeaderView.tryStartRefresh()) {
                        isLoadingData = true
                        mListener?.onRefresh()
                    }
                }
            }
        }
        // The event always reaches RecyclerView, so normal scrolling goes on alongside the pull.
        return super.onTouchEvent(evt)
    }

    /**
     * 重写setAdapter
     */
    override fun setAdapter(adapter: Adapter<RecyclerView.ViewHolder>?) {
        // Detaches the observer from the previous inner adapter so that its changes stop reaching
        // the new wrapper.
        mWrapAdapter?.mAdapter?.unregisterAdapterDataObserver(mDataObserver)
        mWrapAdapter = WrapViewAdapter(adapter)
        super.setAdapter(mWrapAdapter)
        adapter?.registerAdapterDataObserver(mDataObserver)
        // Forces one full change notification so the new contents are shown.
        mDataObserver.onChanged()
    }

    /**
     * 刷新监听器
     */
    fun setLoadingListener(listener: LoadingListener) {
        mListener = listener
    }

    /**
     * 加载失败
     */
    fun loadFailure(msg: String, isRefresh: Boolean, isEmpty: Boolean) {
        isLoadingData = false
        // The header hears about the failure only for a refresh. The footer is always told, along
        // with which kind failed.
        if (isRefresh) mHeaderView.onLoadFailure(msg, isEmpty)
        mFooterView.loadFailure(msg, isRefresh)
    }

    /**
     * 刷新完成
     */
    fun refreshComplete(result: Int) {
        isLoadingData = false
        mHeaderView.onComplete(result)
        // Footer state 1 is the same state loadMoreComplete sets for a non-empty page.
        mFooterView.updateState(1)
    }

    /**
     * 刷新监听器
     */
    interface LoadingListener {
        //刷新
        fun onRefresh()

        //加载更多
        fun onLoadMore()
    }

    /**
     * 列表适配器
     *
     */
    inner class WrapViewAdapter(val mAdapter: Adapter<ViewHolder>?) : RecyclerView.Adapter<ViewHolder>() {

        /**
         * 当前索引是否是头部
         */
        fun isHeader(position: Int): Boolean {
            return position == 0
        }

        /**
         * 当前索引是否是底部
         */
        fun isFooter(position: Int): Boolean {
            // The footer index is the inner count plus one. With no inner adapter the count is 2,
            // so the header is 0 and the footer is 1.
            return position == itemCount - 1
        }

        override fun getItemCount(): Int {
            mAdapter?.let { return 2 + it.itemCount }
            return 2
        }

        override fun getItemId(position: Int): Long {
            return if (mAdapter != null && position >= 1) {
                if (position - 1 < itemCount) mAdapter.getItemId(position - 1) else RecyclerView.NO_ID
            } else {
                RecyclerView.NO_ID
            }
        }

        override fun getItemViewType(position: Int): Int {
            return when {
                isHeader(position) -> HEADER_TYPE
                isFooter(position) -> FOOTER_TYPE
                else -> {
                    val adjPosition = position - 1
                    // DEFAULT_TYPE is used when there is no inner adapter to ask.
                    if (mAdapter != null && adjPosition < mAdapter.itemCount) mAdapter.getItemViewType(adjPosition) else DEFAULT_TYPE
                }
            }
        }

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            super.onAttachedToRecyclerView(recyclerView)
            val manager = recyclerView.layoutManager
            if (manager is GridLayoutManager) {
                // Header and footer fill the whole grid row and all other positions take one span.
                // This replaces any lookup set earlier.
                manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        return if (isHeader(position) || isFooter(position)) manager.spanCount else 1
                    }
                }
            }
        }


        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Header and footer views manage their own content, so there is nothing to bind.
            if (isHeader(position) || isFooter(position)) return
            val adjPosition = position - 1
            //获取列表适配器的数量 + 2 = WrapViewAdapter的数量
            if (mAdapter != null && adjPosition < mAdapter.itemCount) mAdapter.onBindViewHolder(holder, adjPosition)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            when (viewType) {
                //头布局
                HEADER_TYPE -> return DefaultViewHolder(mHeaderView)
                //底布局
                FOOTER_TYPE -> return DefaultViewHolder(mFooterView)
                else -> return mAdapter!!.createViewHolder(parent, viewType)
            }
        }

        override fun onViewAttachedToWindow(holder: ViewHolder) {
            super.onViewAttachedToWindow(holder)
            val itemView = holder.itemView
            val lp = itemView.layoutParams
            // This is the staggered-grid equivalent of the full-row span size used for
            // GridLayoutManager.
            if (lp != null && lp is StaggeredGridLayoutManager.LayoutParams && (isHeader(holder.layoutPosition) || isFooter(holder.layoutPosition))) {
                lp.isFullSpan = true
            }
        }
    }

    /**
     * 数据适配器监听
     *
     */
    inner class ItemDataObserver : AdapterDataObserver() {
        override fun onChanged() {
            mWrapAdapter?.notifyDataSetChanged()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            // Every forwarded position is shifted by one because the header occupies position 0.
            mWrapAdapter?.notifyItemRangeChanged(positionStart + 1, itemCount)
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
            mWrapAdapter?.notifyItemRangeChanged(positionStart + 1, itemCount, payload)
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            mWrapAdapter?.notifyItemRangeInserted(positionStart + 1, itemCount)
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            mWrapAdapter?.notifyItemMoved(fromPosition + 1, toPosition + 1)
        }


        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            mWrapAdapter?.notifyItemRangeRemoved(positionStart + 1, itemCount)
        }
    }

    /**
     * 默认ViewHolder
     */
    class DefaultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * 刷新
     */
    fun refreshByFooter() {
        if (!isLoadingData) {
            // Unlike reloadView, this shows loading in the footer rather than the header.
            isLoadingData = true
            mFooterView.updateState(0)
            mListener?.onRefresh()
        }
    }

    /**
     * 加载更多
     */
    fun loadMoreByFooter() {
        if (!isLoadingData) {
            isLoadingData = true
            mFooterView.updateState(0)
            mListener?.onLoadMore()
        }
    }

    /**
     * 重新加载
     */
    fun reloadView() {
        if (!isLoadingData) {
            isLoadingData = true
            // Shows the header's refreshing state without any drag.
            mHeaderView.startRefresh()
            mListener?.onRefresh()
        }
    }

    /**
     * 加载完毕
     */
    fun loadMoreComplete(size: Int) {
        isLoadingData = false
        // Footer state 2 marks a page that came back with no items, and state 1 marks one that had
        // data.
        if (size == 0) {
            //空数据
            mFooterView.updateState(2)
        } else {
            //有数据
            mFooterView.updateState(1)
        }
    }

    /**
     * 获取最大的位置
     */
    private fun findMaxSpanPosition(spanPositions: IntArray): Int {
        // Expects at least one span. The array is sized by spanCount.
        var max = spanPositions[0]
        for (item in spanPositions) {
            if (item > max) {
                max = item
            }
        }
        return max
    }


    companion object {
        //头布局
        const val HEADER_TYPE = -1
        //底布局
        const val FOOTER_TYPE = -2
        //默认布局
        const val DEFAULT_TYPE = 0
    }
}
