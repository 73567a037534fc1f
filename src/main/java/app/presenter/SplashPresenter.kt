package app.presenter

import app.pager.BasePresenter
import cn.valvito.app.xsbrowser.mvp.contract.SplashContract
import cn.valvito.app.xsbrowser.mvp.model.ChannelModel

class SplashPresenter: BasePresenter<SplashContract.View>(),SplashContract.Presenter {

    private val channelModel by lazy {
        ChannelModel()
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
