/*
 * Wraps two calls on the shared RetrofitManager service: posting problem feedback built from
 * device and contact details, and fetching setting data by sort and type.
 */
package cn.valvito.app.xsbrowser.mvp.model

import cn.valvito.app.xsbrowser.mvp.model.beans.ResponseBean
import cn.valvito.app.xsbrowser.mvp.model.beans.SettingBean
import cn.valvito.app.xsbrowser.net.RetrofitManager
import cn.valvito.app.xsbrowser.utils.SchedulerUtils
import io.reactivex.Observable

class SettingModel {

    /**
     *问题反馈提交
     */
    fun requestSetResponse(
        channelCode: String, osName: String, osVersion: String,
        appVersion: String, contactInfo: String, problemDetails: String
    ): Observable<ResponseBean> {

        // The six arguments are packed into one ResponseBean.Response in parameter order, and
        // postProblem sends that as a single object.
        var response = ResponseBean.Response(
            channelCode,
            osName,
            osVersion,
            appVersion,
            contactInfo,
            problemDetails
        )

        return RetrofitManager.service
            .postProblem(response).compose(SchedulerUtils.ioToMain())
    }

    /**
     *设置数据
     */
    fun requestSettings(sort: String, type: String): Observable<SettingBean> {
        // sort and type are forwarded unchanged to getSetting.
        return RetrofitManager.service
            .getSetting(sort, type).compose(SchedulerUtils.ioToMain())
    }
}
