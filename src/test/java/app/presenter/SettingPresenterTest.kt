/*
 * Checks SettingPresenter against the backend replacement: posting feedback, loading the search
 * engine list and loading settings filtered by sort and type. Requests are answered
 * asynchronously, so each one is followed by backend.await on a condition that the view or the
 * server's stored feedback reaches. The recording view counts its showLoading and dismissLoading
 * calls, so a test can check that each finished request dismissed its loading exactly once.
 */
package app.presenter

import app.result.error.ErrorCodes
import cn.valvito.app.xsbrowser.BackendRule
import cn.valvito.app.xsbrowser.mvp.contract.SettingContract
import cn.valvito.app.xsbrowser.mvp.model.beans.EngineBean
import cn.valvito.app.xsbrowser.mvp.model.beans.SettingBean
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingPresenterTest {

    @get:Rule
    val backend = BackendRule()

    /**
     * Null fields mean nothing has been delivered yet; each counter grows by one per call, so
     * dismissed equals the number of requests that have completed.
     */
    private class View : SettingContract.View {
        var engines: List<EngineBean.Engine>? = null
        var settingList: List<SettingBean.Setting>? = null
        var error: Pair<String, Int>? = null
        var loading = 0
        var dismissed = 0
        override fun setEngine(data: List<EngineBean.Engine>) { engines = data }
        override fun setSettings(data: List<SettingBean.Setting>) { settingList = data }
        override fun showError(msg: String, errorCode: Int) { error = msg to errorCode }
        override fun showLoading() { loading++ }
        override fun dismissLoading() { dismissed++ }
    }

    @Test
    fun postsFeedbackThatTheServerStoresAndRejectsAnEmptyProblem() {
        val view = View()
        val presenter = SettingPresenter().apply { attachView(view) }

        // The arguments are posted as feedback; the server keeps each accepted post, and
        // feedback() reads them back.
        presenter.requestProblem("default", "android", "10", "1.4.0.1", "qq 10001", "新闻页打不开")
        backend.await { backend.server.feedback().size == 1 }
        val stored = backend.server.feedback()[0]
        // Each stored post is a JSON object, and the contact, problem text and osName must arrive
        // under these field names.
        assertEquals("qq 10001", stored.get("contactInfo").asString)
        assertEquals("新闻页打不开", stored.get("problemDetails").asString)
        assertEquals("android", stored.get("osName").asString)
        // dismissLoading can come after the server has stored the post, so it is awaited on its
        // own.
        backend.await { view.dismissed == 1 }

        // A problem of only a space is refused by the server and reported as SERVER_ERROR. It is
        // not stored, so the count stays at 1.
        presenter.requestProblem("default", "android", "10", "1.4.0.1", "qq 10001", " ")
        backend.await { view.error != null }
        assertEquals(ErrorCodes.SERVER_ERROR, view.error!!.second)
        assertEquals(1, backend.server.feedback().size)
    }

    @Test
    fun deliversTheEnginesAndTheSettingsOfTheSortAndTypeAskedFor() {
        val view = View()
        val presenter = SettingPresenter().apply { attachView(view) }

        presenter.requestEngine()
        backend.await { view.engines != null }
        assertEquals(listOf("百度", "神马搜索", "必应"), view.engines!!.map { it.engineName })
        // The second engine's URL keeps its {{TERMS}} placeholder unfilled.
        assertEquals("https://m.sm.cn/s?ie=utf-8&q={{TERMS}}", view.engines!![1].engineUrl)
        // Only one request has completed so far, so dismissLoading has run once.
        assertEquals(1, view.dismissed)

        // Sort ua and type wap filter the settings, so every returned setting has type wap.
        presenter.requestSettings("ua", "wap")
        backend.await { view.settingList != null }
        assertEquals(listOf("wap"), view.settingList!!.map { it.type })
        assertEquals(true, view.settingList!![0].code.contains("Android"))
        // The second completed request brings the dismiss count to 2.
        assertEquals(2, view.dismissed)
    }
}
