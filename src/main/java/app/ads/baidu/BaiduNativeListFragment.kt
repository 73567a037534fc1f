/*
 * Pages Baidu's native content feed for one channel into a RecyclerView with pull-to-refresh and
 * load-more. Every request goes through loadPage, which records the requested page in loadingPage.
 * The manager answers through onAdLoaded or onAdError on this fragment. On success that page
 * becomes pageIndex, page 1 clears dataList first, and the list the adapter shares is extended in
 * place. Both answers stop the refresh spinners, and the status view switches between loading,
 * content and error.
 */
package app.ads.baidu

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.ChannelType
import app.ads.NativeCpuView
import cn.valvito.app.xsbrowser.BrowserApplication
import cn.valvito.app.xsbrowser.R
import cn.valvito.app.xsbrowser.base.BaseAdapter
import cn.valvito.app.xsbrowser.base.BaseFragment
import cn.valvito.app.xsbrowser.view.recyclerview.ViewHolder
import com.baidu.mobads.nativecpu.IBasicCPUData
import com.baidu.mobads.nativecpu.NativeCPUManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * Baidu's native content list for one channel, the "tabCode" argument. Page 1 replaces the list
 * and later pages are appended; each row is bound by NativeCpuView.
 */
class BaiduNativeListFragment : BaseFragment(), NativeCPUManager.CPUAdListener {

    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    /**
     * The adapter is given this same list object, so it is only ever changed in place, never
     * replaced.
     */
    private val dataList = ArrayList<IBasicCPUData>()
    private var cpuManager: NativeCPUManager? = null
    /**
     * The default channel, kept when the tabCode argument is absent or not a number.
     */
    private var channelId = ChannelType.CHANNEL_RECOMMEND.channelId
    /**
     * The last page that loaded successfully. Load-more asks for the page after it.
     */
    private var pageIndex = 1
    /**
     * The page requested last. It becomes pageIndex only when its answer arrives.
     */
    private var loadingPage = 1

    override fun getLayoutId(): Int = R.layout.mxs_news_fragment

    override fun initView() {
        view?.let {
            recyclerView = it.findViewById(R.id.rvItemView)
            refreshLayout = it.findViewById(R.id.mRefreshLayout)
            mLayoutStatusView = it.findViewById(R.id.multipleStatusView)
        }
        // A tab code that is no channel number falls back to the recommended channel.
        channelId = arguments?.getString("tabCode")?.toIntOrNull() ?: channelId
        // The fragment itself is the listener, so results come back to onAdLoaded and onAdError.
        cpuManager = NativeCPUManager(requireContext(), BrowserApplication.getBaiduAppId(), this)
        recyclerView?.let {
            it.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            it.adapter = CpuItemAdapter(requireContext(), dataList)
        }
        refreshLayout?.let {
            it.setOnRefreshListener(object : OnRefreshListener {
                // Refresh starts over at page 1, and the list is cleared when that page answers.
                override fun onRefresh(layout: RefreshLayout) = loadPage(1)
            })
            it.setOnLoadmoreListener(object : OnLoadmoreListener {
                // Example: once pages 1 and 2 have loaded, pageIndex is 2, so load-more requests
                // page 3.
                override fun onLoadmore(layout: RefreshLayout) = loadPage(pageIndex + 1)
            })
        }
    }

    override fun lazyLoad() {
        mLayoutStatusView?.showLoading()
        loadPage(1)
    }

    private fun loadPage(page: Int) {
        loadingPage = page
        cpuManager?.loadAd(page, channelId, true)
    }

    override fun onAdLoaded(list: List<IBasicCPUData>) {
        finishLoading()
        // A page counts as loaded only here. After a failed load-more, pageIndex is unchanged and
        // the next attempt asks for the same page again.
        pageIndex = loadingPage
        // Page 1 replaces the list, both on the first load and on pull-to-refresh.
        if (pageIndex == 1) dataList.clear()
        dataList.addAll(list)
        mLayoutStatusView?.showContent()
        // The whole list is redrawn, since the clear above can shift every row.
        recyclerView?.adapter?.notifyDataSetChanged()
    }

    /** With nothing shown yet the page shows its error state; a failed next page keeps the list. */
    override fun onAdError(msg: String, errorCode: Int) {
        finishLoading()
        if (dataList.isEmpty()) mLayoutStatusView?.showError()
    }

    private fun finishLoading() {
        // Both spinners are stopped, because an answer does not say whether a refresh or a
        // load-more asked for it.
        refreshLayout?.finishRefresh()
        refreshLayout?.finishLoadmore()
    }

    fun getRefreshLayout(): SmartRefreshLayout? = refreshLayout

    fun getRecyclerView(): RecyclerView? = recyclerView

    /**
     * Each bound row passes its holder and data to NativeCpuView, which fills the row.
     */
    private class CpuItemAdapter(val context: Context, data: ArrayList<IBasicCPUData>) :
        BaseAdapter<IBasicCPUData>(context, data, R.layout.native_cpu_item) {
        override fun bindData(holder: ViewHolder, data: IBasicCPUData, position: Int) {
            NativeCpuView(context, holder, data)
        }
    }
}
