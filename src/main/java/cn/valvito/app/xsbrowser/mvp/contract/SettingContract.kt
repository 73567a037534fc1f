/*
 * Declares the calls between the settings screens and their presenter: the presenter fetches
 * engines and settings or posts feedback, and answers through setEngine and setSettings.
 */
package cn.valvito.app.xsbrowser.mvp.contract

import cn.valvito.app.xsbrowser.base.IBaseView
import cn.valvito.app.xsbrowser.base.IPresenter
import cn.valvito.app.xsbrowser.mvp.model.beans.EngineBean
import cn.valvito.app.xsbrowser.mvp.model.beans.SettingBean

/**
 * Pairs the settings screens with their presenter; failures go to showError.
 */
interface SettingContract {

    /**
     * As an IBaseView, every settings screen also provides the loading calls.
     */
    interface View : IBaseView {

        //设置搜索引擎数据
        fun setEngine(data: List<EngineBean.Engine>)

        //设置设置页面配置数据
        fun setSettings(data: List<SettingBean.Setting>)

        //显示异常
        fun showError(msg: String, errorCode: Int)

    }

    /**
     * The six arguments of requestProblem match the fields of ResponseBean.Response, the body that
     * ApiService.postProblem sends.
     */
    interface Presenter : IPresenter<View> {

        //获取搜索引擎列表
        fun requestEngine()

        //提交问题反馈
        fun requestProblem(
            channelCode: String,
            osName: String,
            osVersion: String,
            appVersion: String,
            contactInfo: String,
            problemDetails: String
        )

        //获取设置页面配置数据
        fun requestSettings(sort: String, type: String)

    }

}
