/*
 * Loads engine data and settings into a view and submits a problem report, showing the view's
 * loading state around each request. Every request subscribes to a model call and tracks it with
 * addDisposable; success passes the response's data to the view, and failure dismisses loading and
 * shows the error mapped by ErrorHandler. The engine and settings requests call disposeAll first,
 * so a later request of either kind drops whatever is still tracked, including a pending problem
 * submission.
 */
package app.presenter

import app.result.error.ErrorHandler
import app.pager.BasePresenter
import cn.valvito.app.xsbrowser.mvp.contract.SettingContract
import cn.valvito.app.xsbrowser.mvp.model.EngineModel
import cn.valvito.app.xsbrowser.mvp.model.SettingModel

class SettingPresenter : BasePresenter<SettingContract.View>(), SettingContract.Presenter {

    /**
     * Both models are created lazily, on their first request.
     */
    private val engineModel by lazy {
        EngineModel()
    }

    private val settingModel by lazy {
        SettingModel()
    }

    override fun requestEngine() {
        // Clearing before subscribing means only the latest engine or settings result reaches the
        // view.
        disposeAll()
        view?.showLoading()
        addDisposable(
            engineModel.requestEngine()
                .subscribe(
                    {
                        view?.setEngine(it.data)
                        view?.dismissLoading()
                    },
                    {
                        // When no view is attached, the error is dropped silently.
                        view?.run {
                            dismissLoading()
                            showError(ErrorHandler.map(it), ErrorHandler.errorCode())
                        }

                    }
                )
        )
    }

    override fun requestProblem(
        channelCode: String,
        osName: String,
        osVersion: String,
        appVersion: String,
        contactInfo: String,
        problemDetails: String
    ) {
        // No disposeAll here, so an engine or settings request still in flight keeps running.
        view?.showLoading()
        addDisposable(
            settingModel.requestSetResponse(
                channelCode,
                osName,
                osVersion,
                appVersion,
                contactInfo,
                problemDetails
            ).subscribe(
                {
                    // The response body is ignored; success only ends loading.
                    view?.dismissLoading()
                },
                {
                    view?.run {
                        dismissLoading()
                        showError(ErrorHandler.map(it), ErrorHandler.errorCode())
                    }
                })
        )
    }

    override fun requestSettings(sort: String, type: String) {
        disposeAll()
        view?.showLoading()
        addDisposable(
            settingModel.requestSettings(sort, type)
                .subscribe(
                    {
                        view?.setSettings(it.data)
                        view?.dismissLoading()
                    },
                    {
                        view?.run {
                            dismissLoading()
                            showError(ErrorHandler.map(it), ErrorHandler.errorCode())
                        }
                    }
                )
        )
    }


}
