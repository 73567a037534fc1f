/*
 * Shows a paged news list in a RecyclerView with pull-to-refresh and load-more, fetching pages
 * through NewsPresenter, which calls back into this view. The presenter is attached in initView
 * and detached in onDestroy. Page 1, from the first load or a refresh, arrives in setNewsListData,
 * which replaces the adapter. Later pages arrive in setMoreNewsData, which appends them and
 * advances num.
 */
package cn.valvito.app.xsbrowser.ui.fragment

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.valvito.app.xsbrowser.R
import cn.valvito.app.xsbrowser.base.BaseFragment
import cn.valvito.app.xsbrowser.extensions.showToast
import cn.valvito.app.xsbrowser.mvp.contract.NewsContract
import cn.valvito.app.xsbrowser.mvp.model.beans.NewsBean
import cn.valvito.app.xsbrowser.mvp.presenter.NewsPresenter
import cn.valvito.app.xsbrowser.net.exception.ErrorStatus
import cn.valvito.app.xsbrowser.ui.adapter.NewsItemViewAdapter
import cn.valvito.app.xsbrowser.web.UiController

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.SpinnerStyle
import com.scwang.smartrefresh.layout.footer.BallPulseFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader

import java.util.ArrayList

// The default argument gives the no-argument constructor that Android calls to recreate the
// fragment; a recreated one takes its UiController from its activity.
class NewsFragment(private val uiController: UiController? = null) : BaseFragment(), NewsContract.View {

    private var isEnableRefreshed = true

    companion object {
        private const val TAG = "NewsFragment"
    }

    fun isEnableRefreshed(): Boolean {
        return isEnableRefreshed
    }

    fun setEnableRefreshed(value: Boolean) {
        isEnableRefreshed = value
        // Setting this also sets isRefresh, so while it is true showLoading leaves the full-page
        // loading view hidden.
        isRefresh = value
    }

    private var loadingMore: Boolean = false
    private var isRefresh = false

    private val mPresenter: NewsPresenter by lazy {
        NewsPresenter()
    }

    private var mNewsItemViewAdapter: NewsItemViewAdapter? = null

    private var mRecyclerView: RecyclerView? = null

    /**
     * Number of the last page loaded: 1 after the first load or a refresh, then one more for each
     * page appended.
     */
    private var num = 1

    override fun initView() {
        mPresenter.attachView(this)
        mRecyclerView = view!!.findViewById(R.id.rvItemView)
        view!!.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)?.let {
            it.setEnableHeaderTranslationContent(true)
            it.setRefreshHeader(ClassicsHeader(context))
            it.setRefreshFooter(BallPulseFooter(context!!).setSpinnerStyle(SpinnerStyle.Scale))
            it.setOnRefreshListener { refreshLayout ->
                isRefresh = true
                // A pull restarts from page 1, and the header is closed 2000 ms later whether or
                // not the response has arrived.
                num = 1
                mPresenter.requestNewsListData(num)
                refreshLayout.finishRefresh(2000)
            }

            it.setOnLoadmoreListener { refreshLayout ->
                if (!loadingMore) {
                    loadingMore = true
                    // The page number moves on only when the next page arrives, so page 2 is the
                    // first one loaded here and a failed page is asked for again.
                    mPresenter.requestNewsListData(num + 1)
                }
                refreshLayout.finishLoadmore(2000)
            }
        }
    }

    override fun lazyLoad() {
        mPresenter.requestNewsListData(num)
    }

    override fun getLayoutId(): Int = R.layout.fragment_news

    override fun setNewsListData(data: MutableList<NewsBean.News>) {
        mNewsItemViewAdapter = activity?.let {
            // Without a UiController from the constructor, the hosting activity must implement
            // UiController, and the list must be an ArrayList at runtime. With no activity
            // attached, the RecyclerView is given no adapter.
            NewsItemViewAdapter(it, data as ArrayList<NewsBean.News>, uiController ?: it as UiController)
        }
        mRecyclerView?.apply {
            layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            itemAnimator = DefaultItemAnimator()
            adapter = mNewsItemViewAdapter
        }
    }

    override fun setMoreNewsData(data: MutableList<NewsBean.News>) {
        loadingMore = false
        // Each appended page moves num on by one, e.g. from 1 to 2 after the first load-more, so
        // the next gesture asks for page 3.
        num++
        mNewsItemViewAdapter?.addMoreData(data)
    }

    override fun showLoading() {
        // The full-page loading view appears only while isRefresh is false, so not after a pull or
        // while refreshing is enabled through setEnableRefreshed.
        if (!isRefresh) {
            isRefresh = false
            mLayoutStatusView?.showLoading()
        }
    }


    override fun dismissLoading() {
        // Only a failed request gets here; a failed load-more lets the next gesture ask again.
        loadingMore = false
        view!!.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
    }

    override fun showError(msg: String, errorCode: Int) {
        showToast(msg)
        // A network failure shows the no-network state and any other error code the generic error
        // state; the toast appears in both cases.
        if (errorCode == ErrorStatus.NETWORK_ERROR) {
            mLayoutStatusView?.showNoNetwork()
        } else {
            mLayoutStatusView?.showError()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }


}
