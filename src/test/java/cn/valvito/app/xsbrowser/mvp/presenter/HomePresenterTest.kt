/*
 * Drives HomePresenter against the backend server with a recording view, where each callback
 * stores what it receives and BackendRule.await polls until the expected fields are set. The first
 * test requests all five data sets at once and checks their contents. The second checks that a
 * server error and a refused connection each reach showError with their codes.
 */
package cn.valvito.app.xsbrowser.mvp.presenter

import app.result.error.ErrorCodes
import cn.valvito.app.xsbrowser.BackendRule
import cn.valvito.app.xsbrowser.mvp.contract.HomeContract
import cn.valvito.app.xsbrowser.mvp.model.beans.SettingBean
import cn.valvito.app.xsbrowser.mvp.model.beans.TabBean
import cn.valvito.app.xsbrowser.mvp.model.beans.VersionBean
import cn.valvito.app.xsbrowser.mvp.model.beans.WeatherBean
import cn.valvito.app.xsbrowser.mvp.model.beans.WebSiteBean
import cn.valvito.app.xsbrowser.net.exception.ErrorStatus
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomePresenterTest {

    @get:Rule
    val backend = BackendRule()

    /**
     * A null field means its callback has not run yet; the loading calls are ignored.
     */
    private class View : HomeContract.View {
        var webSites: List<WebSiteBean.WebSite>? = null
        var settingList: List<SettingBean.Setting>? = null
        var version: VersionBean.Version? = null
        var tabs: List<TabBean.Tab>? = null
        var weather: WeatherBean.Weather? = null
        var error: Pair<String, Int>? = null
        override fun setWebSiteData(data: List<WebSiteBean.WebSite>) { webSites = data }
        override fun setSettings(data: List<SettingBean.Setting>) { settingList = data }
        override fun setVersionData(data: VersionBean.Version) { version = data }
        override fun setTabsData(data: List<TabBean.Tab>) { tabs = data }
        override fun setWeatherData(data: WeatherBean.Weather?) { weather = data }
        override fun showError(msg: String, errorCode: Int) { error = msg to errorCode }
        override fun showLoading() {}
        override fun dismissLoading() {}
    }

    @Test
    fun deliversWebsitesWeatherTabsSettingsAndVersionFromTheServer() {
        val view = View()
        val presenter = HomePresenter().apply { attachView(view) }

        presenter.requestWebSiteListData()
        presenter.requestWeatherData()
        presenter.requestTabsListData()
        presenter.requestSettings("searchSuggest", "")
        presenter.requestVersionData("android")
        backend.await { view.webSites != null && view.weather != null && view.tabs != null && view.settingList != null && view.version != null }

        assertEquals(listOf("百度", "新浪", "网易", "知乎"), view.webSites!!.map { it.webSiteName })
        // The list handed to the view must be a java.util.ArrayList, not some other List type.
        assertEquals(ArrayList::class.java, view.webSites!!.javaClass)
        assertEquals("北京 晴 26 weather/qing.png", view.weather!!.run { "$cityName $tq $qw $numtq" })
        assertEquals(listOf("tuijian", "keji", "1001", "1085"), view.tabs!!.map { it.tabCode })
        // The searchSuggest request yields these two setting types, in this order.
        assertEquals(listOf("suggestApi", "suggestKey"), view.settingList!!.map { it.type })
        assertEquals(1402L, view.version!!.versionId)
        assertEquals(null, view.error)
    }

    @Test
    fun serverAndNetworkErrorsReachShowErrorWithTheirCodes() {
        val view = View()
        val presenter = HomePresenter().apply { attachView(view) }

        // The server answers this platform with an error, so no version is delivered.
        presenter.requestVersionData("ios")
        backend.await { view.error != null }
        assertEquals(ErrorCodes.SERVER_ERROR, view.error!!.second)
        assertEquals(null, view.version)

        // Reset so the await below waits for the new error, not the old one.
        view.error = null
        // With the server stopped nothing is listening, so the weather request fails at the
        // connection and reports the network error code with its fixed message.
        backend.server.stop()
        presenter.requestWeatherData()
        backend.await { view.error != null }
        assertEquals("网络连接异常" to ErrorStatus.NETWORK_ERROR, view.error)
    }
}
