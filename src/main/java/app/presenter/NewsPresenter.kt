/*
 * A presenter that loads one page of news for a tab and sends it to the view: page 1 replaces the
 * list and later pages append to it. Each request first cancels earlier subscriptions and shows
 * loading. Failures are reported through ErrorHandler.
 */
package app.presenter

import app.pager.BasePresenter
import app.result.error.ErrorHandler
import cn.valvito.app.xsbrowser.mvp.contract.NewsContract
import cn.valvito.app.xsbrowser.mvp.model.NewsModel

class NewsPresenter : BasePresenter<NewsContract.View>(), NewsContract.Presenter {

    private val newsModel by lazy { NewsModel() }

    override fun requestNewsListData(pgnum: Int, tabCode: String) {
        // Cancels any request still running, so a stale page cannot reach the view after a newer
        // request.
        disposeAll()
        view?.showLoading()
        val disposable = newsModel.requestNewsData(pgnum, tabCode).subscribe({
            view?.let { view ->
                if (pgnum == 1) {
                    view.setNewsListData(it.data)
                } else {
                    view.setMoreNewsData(it.data)
                }
            }
        }, {
            view?.let { view ->
                view.dismissLoading()
                view.showError(ErrorHandler.map(it), ErrorHandler.errorCode())
            }
        })
        // Tracked so the next call's disposeAll cancels it.
        addDisposable(disposable)
    }
}
