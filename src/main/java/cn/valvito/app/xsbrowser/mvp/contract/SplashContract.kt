package cn.valvito.app.xsbrowser.mvp.contract

import cn.valvito.app.xsbrowser.base.IBaseView
import cn.valvito.app.xsbrowser.base.IPresenter
import cn.valvito.app.xsbrowser.mvp.model.beans.EngineBean

interface SplashContract {

    /**
     * Channel configuration arrives as a raw string, not as a parsed bean.
     */
    interface View : IBaseView {
        //设置渠道配置视图
        fun setChannelConfigData(data: String)

        // The server's search engines; a view that keeps no engine ignores them.
        fun setEngine(data: List<EngineBean.Engine>) {}
    }

    interface Presenter : IPresenter<View> {
        //获取渠道配置
        fun requestChannelConfigData()

        //获取搜索引擎列表
        fun start()
    }
}
