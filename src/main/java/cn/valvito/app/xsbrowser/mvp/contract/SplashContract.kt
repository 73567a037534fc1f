package cn.valvito.app.xsbrowser.mvp.contract

import cn.valvito.app.xsbrowser.base.IBaseView
import cn.valvito.app.xsbrowser.base.IPresenter

interface SplashContract {

    /**
     * Channel configuration arrives as a raw string, not as a parsed bean.
     */
    interface View : IBaseView {
        //设置渠道配置视图
        fun setChannelConfigData(data: String)
    }

    interface Presenter : IPresenter<View> {
        //获取渠道配置
        fun requestChannelConfigData()
    }
}
