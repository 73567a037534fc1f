/*
 * A presenter that fetches the hot-ranking list and passes its data to the view. Before each
 * request it cancels earlier subscriptions and shows loading. On error it dismisses loading and
 * shows the mapped error message and code.
 */
package app.presenter

import app.pager.BasePresenter
import app.result.error.ErrorHandler
import cn.valvito.app.xsbrowser.mvp.contract.SearchContract
import cn.valvito.app.xsbrowser.mvp.model.HotrankingModel

class SearchPresenter : BasePresenter<SearchContract.View>(), SearchContract.Presenter {

    private val hotrankingModel by lazy { HotrankingModel() }

    override fun requestHotRanking() {
        disposeAll()
        view?.showLoading()
        val disposable = hotrankingModel.requestHotRanking().subscribe({
            view?.setHotrankListData(it.data)
        }, {
            view?.let { view ->
                view.dismissLoading()
                view.showError(ErrorHandler.map(it), ErrorHandler.errorCode())
            }
        })
        addDisposable(disposable)
    }
}
