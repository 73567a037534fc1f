package app.presenter

import app.pager.BasePresenter
import cn.valvito.app.xsbrowser.mvp.contract.SplashContract
import cn.valvito.app.xsbrowser.mvp.model.ChannelModel
import cn.valvito.app.xsbrowser.mvp.model.EngineModel

class SplashPresenter: BasePresenter<SplashContract.View>(),SplashContract.Presenter {

    private val channelModel by lazy {
        ChannelModel()
    }

    /**
     * Not added to the disposables, so the config request's disposeAll does not drop it. A failure
     * leaves the view's engine as it is.
     */
    override fun start() {
        EngineModel().requestEngine()
            .subscribe({
                view?.setEngine(it.data)
            }, {
            })
    }

    override fun requestChannelConfigData() {

        // Drops any earlier pending config request first.
        disposeAll()
        addDisposable(channelModel.requestChannelConfig()
            .subscribe({
                view?.setChannelConfigData(it.data)
            }, {
                // Any failure still hands the view a config: an empty JSON object.
                view?.setChannelConfigData("{}")
            })
        )
    }
}
