/*
 * Drives the news, hot-ranking and splash presenters against the backend replacement that
 * BackendRule starts, and checks what each one hands to a recording view. Each presenter call
 * returns at once, so each request is followed by backend.await, which polls until a view field
 * leaves null or a list grows. Only then does the next assertion run. The news test covers a first
 * page, a later page, page zero and the mvp.presenter NewsPresenter on another tab. The second
 * test stops the server to check that a failed channel config still reaches the view.
 */
package app.presenter

import app.result.error.ErrorCodes
import cn.valvito.app.xsbrowser.BackendRule
import cn.valvito.app.xsbrowser.mvp.contract.NewsContract
import cn.valvito.app.xsbrowser.mvp.contract.SearchContract
import cn.valvito.app.xsbrowser.mvp.contract.SplashContract
import cn.valvito.app.xsbrowser.mvp.model.beans.HotrankingBean
import cn.valvito.app.xsbrowser.mvp.model.beans.NewsBean
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FeedPresentersTest {

    @get:Rule
    val backend = BackendRule()

    /**
     * Records the last first-page list, later-page list and error, each null until the presenter
     * calls back, so await can poll for it; loading calls are ignored.
     */
    private class NewsView : NewsContract.View {
        var first: List<NewsBean.News>? = null
        var more: List<NewsBean.News>? = null
        var error: Pair<String, Int>? = null
        override fun setNewsListData(data: List<NewsBean.News>) { first = data }
        override fun setMoreNewsData(data: List<NewsBean.News>) { more = data }
        override fun showError(msg: String, errorCode: Int) { error = msg to errorCode }
        override fun showLoading() {}
        override fun dismissLoading() {}
    }

    @Test
    fun newsComesPagedForTheTabAndABadPageIsAServerError() {
        val view = NewsView()
        val presenter = NewsPresenter().apply { attachView(view) }

        // Page 1 is delivered through setNewsListData and page 2 through setMoreNewsData, so the
        // two fields are checked separately.
        presenter.requestNewsListData(1, "tuijian")
        backend.await { view.first != null }
        // Each url ends in the tab and position, for example .../tuijian-1.html; taking the text
        // after the last slash and dropping .html gives tuijian-1, which ties the items to the tab
        // and their order.
        assertEquals(listOf("tuijian-1", "tuijian-2", "tuijian-3"), view.first!!.map { it.url.substringAfterLast('/').removeSuffix(".html") })
        // The third item keeps all three of its thumbnails.
        assertEquals(3, view.first!![2].miniimg.size)

        presenter.requestNewsListData(2, "tuijian")
        backend.await { view.more != null }
        assertEquals(listOf("图书馆延长开放时间"), view.more!!.map { it.topic })

        // Page 0 gets no list: the backend answers it with a failure, which the presenter reports
        // with ErrorCodes.SERVER_ERROR.
        presenter.requestNewsListData(0, "tuijian")
        backend.await { view.error != null }
        assertEquals(ErrorCodes.SERVER_ERROR, view.error!!.second)

        val olderView = NewsView()
        // The qualified name selects the presenter in the mvp.presenter package instead of the one
        // in this test's own package, and a fresh view keeps its result apart from the one above.
        cn.valvito.app.xsbrowser.mvp.presenter.NewsPresenter().apply { attachView(olderView) }.requestNewsListData(1, "keji")
        backend.await { olderView.first != null }
        assertEquals(listOf("国产芯片取得新进展", "手机浏览器省流量小技巧"), olderView.first!!.map { it.topic })
    }

    @Test
    fun hotRankingAndChannelConfigReachTheirViewsAndAFailedConfigIsEmpty() {
        var ranking: List<HotrankingBean.Hotranking>? = null
        // The anonymous view only captures what the presenter passes to setHotrankListData.
        SearchPresenter().apply {
            attachView(object : SearchContract.View {
                override fun setHotrankListData(data: List<HotrankingBean.Hotranking>) { ranking = data }
                override fun showError(msg: String, errorCode: Int) {}
                override fun showLoading() {}
                override fun dismissLoading() {}
            })
        }.requestHotRanking()
        backend.await { ranking != null }
        assertEquals(4, ranking!!.size)
        // searchNum is compared as a Long, so the expected pair needs the L suffix.
        assertEquals("春节出行高峰" to 982310L, ranking!![0].run { title to searchNum })

        val configs = ArrayList<String>()
        val splash = SplashPresenter().apply {
            attachView(object : SplashContract.View {
                override fun setChannelConfigData(data: String) { configs.add(data) }
                override fun showLoading() {}
                override fun dismissLoading() {}
            })
        }
        splash.requestChannelConfigData()
        // Counting deliveries, rather than checking for null, lets the second request below be
        // told apart from the first.
        backend.await { configs.size == 1 }
        assertEquals("1", JSONObject(configs[0]).getString("KP_AD_SHOW"))

        // With the server stopped the request fails, yet the view is still called, with an empty
        // JSON object as the config.
        backend.server.stop()
        splash.requestChannelConfigData()
        backend.await { configs.size == 2 }
        assertEquals("{}", configs[1])
    }
}
