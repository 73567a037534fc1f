/*
 * Loads and pages the news list for one tab code through NewsPresenter. initView wires the views
 * and the pull and load-more gestures, and lazyLoad asks for the first page. The presenter answers
 * through the NewsContract.View callbacks. The isRefresh and loadingMore flags are shared between
 * the gesture listeners and those callbacks, so repeated gestures don't send duplicate requests.
 * pageNum counts the pages received, and each delivery re-checks the network to show or hide a
 * tap-to-retry banner.
 */
package cn.valvito.app.xsbrowser.ui.fragment

import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import cn.valvito.app.xsbrowser.BrowserApplication
import cn.valvito.app.xsbrowser.R
import cn.valvito.app.xsbrowser.mvp.contract.NewsContract
import cn.valvito.app.xsbrowser.mvp.model.beans.NewsBean
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.SpinnerStyle
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import app.files.NetworkUtils
import cn.valvito.app.xsbrowser.base.BaseFragment
import app.presenter.NewsPresenter
import app.result.error.ErrorCodes
import app.ui.adapter.NewsItemAdapter
import app.util.showToast

/**
 * Shows one tab's news list. The first page replaces the list, and each later page is appended to
 * it.
 */
class BaiduNewsFragment : BaseFragment(), NewsContract.View {
    /**
     * Created on first use, which is the attachView call in initView.
     */
    private val presenter by lazy { NewsPresenter() }

    private var newsAdapter: NewsItemAdapter? = null

    /**
     * Handed to the adapter when it is built; this fragment never writes to it itself.
     */
    private var dataList = ArrayList<NewsBean.News>()
    /**
     * The highest page received. Only setMoreNewsData raises it and a pull puts it back to 1; for
     * example, after pages 2 and 3 arrive it is 3, so the next load-more asks for 4.
     */
    private var pageNum = 1
    /**
     * lazyLoad and both listeners read this, so initView must run before lazyLoad, or the lateinit
     * read throws UninitializedPropertyAccessException.
     */
    private lateinit var tabCode: String

    /**
     * True while a first-page request from a pull is out. It is cleared by setNewsListData or
     * dismissLoading.
     */
    private var isRefresh = false
    /**
     * True while a next-page request is out. It is cleared by setMoreNewsData, by dismissLoading
     * or by a new pull.
     */
    private var loadingMore = false

    /**
     * These stay null until initView finds them, and every later use goes through ?. so it does
     * nothing without them.
     */
    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var noNetworkView: TextView? = null

    override fun getLayoutId(): Int = R.layout.mxs_news_fragment

    override fun initView() {
        presenter.attachView(this)
        // If the fragment has no view yet, every lookup is skipped. mLayoutStatusView is declared
        // outside this class.
        view?.let {
            recyclerView = it.findViewById<View>(R.id.rvItemView) as RecyclerView
            noNetworkView = it.findViewById<View>(R.id.xs_nonetwork_view) as TextView
            refreshLayout = it.findViewById<View>(R.id.mRefreshLayout) as SmartRefreshLayout
            mLayoutStatusView = it.findViewById(R.id.multipleStatusView)
        }
        // Both the arguments bundle and its "tabCode" entry are required; if either is absent, the
        // !! throws a NullPointerException here.
        tabCode = arguments!!.getString("tabCode")!!
        // Without an attached activity no adapter is built, so the list stays empty on screen.
        newsAdapter = activity?.let { NewsItemAdapter(it, dataList) }

        recyclerView?.let {
            it.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            it.itemAnimator = DefaultItemAnimator()
            it.adapter = newsAdapter
        }

        refreshLayout?.let {
            // Lets the list content slide down together with the pulled header.
            it.setEnableHeaderTranslationContent(true)
            //MaterialHeader
            it.setRefreshHeader(MaterialHeader(context))
            it.setRefreshFooter(ClassicsFooter(context).setSpinnerStyle(SpinnerStyle.Scale))
            //触发下拉刷新事件
            it.setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(layout: RefreshLayout) {
                    // This flag makes repeated pull gestures send only one first-page request.
                    // Resetting pageNum to 1 means the next load-more asks for page 2; the request
                    // drops a pending load-more, so its flag is cleared too.
                    if (!isRefresh) {
                        isRefresh = true
                        pageNum = 1
                        loadingMore = false
                        presenter.requestNewsListData(pageNum, tabCode)
                    }
                    // Closes the header after 2000 ms whether or not a request was sent;
                    // dismissLoading may close it sooner.
                    layout.finishRefresh(2000)
                }
            })
            //触发加载更多事件
            it.setOnLoadmoreListener(object : OnLoadmoreListener {
                override fun onLoadmore(layout: RefreshLayout) {
                    // pageNum moves on only when the next page arrives, so a failed page is asked
                    // for again. While one is in flight, a second gesture asks for nothing.
                    if (!loadingMore) {
                        loadingMore = true
                        presenter.requestNewsListData(pageNum + 1, tabCode)
                    }
                    // As with refresh, the footer closes after 2000 ms even when the guard skipped
                    // the request.
                    layout.finishLoadmore(2000)
                }
            })
        }
    }

    /**
     * The first load uses the starting pageNum of 1, unless a gesture has already changed it.
     */
    override fun lazyLoad() {
        // Neither flag is set for this request, so if the presenter calls showLoading, the
        // full-page loading state appears.
        presenter.requestNewsListData(pageNum, tabCode)
    }


    override fun onDestroy() {
        super.onDestroy()
        // This pairs with attachView in initView.
        presenter.detachView()
    }


    override fun setNewsListData(data: List<NewsBean.News>) {
        // Clearing the flag here as well as in dismissLoading lets either callback re-enable the
        // pull-to-refresh guard.
        isRefresh = false
        mLayoutStatusView?.showContent()
        newsAdapter?.refreshData(data)
        // Runs after each delivery, so a network change shows up as soon as data arrives.
        updateNoNetworkView()
    }

    override fun setMoreNewsData(data: List<NewsBean.News>) {
        loadingMore = false
        // This matches the pageNum + 1 the listener asked for; for example, a pageNum of 2
        // requested page 3 and now becomes 3.
        pageNum += 1
        mLayoutStatusView?.showContent()
        newsAdapter?.addMoreData(data)
        updateNoNetworkView()
    }

    /**
     * The toast always shows; only the network error code picks the no-network layout. The flags
     * are cleared in dismissLoading, not here.
     */
    override fun showError(msg: String, errorCode: Int) {
        showToast(msg)
        if (errorCode == ErrorCodes.NETWORK_ERROR) {
            mLayoutStatusView?.showNoNetwork()
        } else {
            mLayoutStatusView?.showError()
        }
    }

    /**
     * The full-page loading state shows only when no gesture is pending, since a pull or load-more
     * already shows its own spinner.
     */
    override fun showLoading() {
        if (!isRefresh && !loadingMore) {
            isRefresh = false
            mLayoutStatusView?.showLoading()
        }
    }

    override fun dismissLoading() {
        // Only the layout state whose flag is still set gets finished, so a refresh never closes a
        // pending load-more.
        if (isRefresh) {
            isRefresh = false
            refreshLayout?.finishRefresh()
        }
        if (loadingMore) {
            loadingMore = false
            refreshLayout?.finishLoadmore()
        }
    }

    /**
     * While offline, the banner shows, and tapping it calls autoRefresh, which runs the pull
     * listener as if the user had pulled.
     */
    private fun updateNoNetworkView() {
        if (!NetworkUtils.isAvailable(BrowserApplication.getContextDelegate())) {
            noNetworkView?.apply {
                visibility = View.VISIBLE
                setOnClickListener { refreshLayout?.autoRefresh() }
            }
        } else {
            noNetworkView?.visibility = View.GONE
        }
    }

    /**
     * Returns null until initView has run.
     */
    fun getRefreshLayout(): SmartRefreshLayout? = refreshLayout

    fun getRecyclerView(): RecyclerView? = recyclerView

    /**
     * Re-checks the network and rebinds the rows on every return to the foreground, so changes
     * made while paused appear.
     */
    override fun onResume() {
        super.onResume()
        updateNoNetworkView()
        newsAdapter?.notifyDataSetChanged()
    }

    companion object {
        const val TAG = "MXSNewsFragment"
    }
}
