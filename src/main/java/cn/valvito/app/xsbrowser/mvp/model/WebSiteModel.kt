/*
 * Exposes the website data request of the shared RetrofitManager service as an Observable of
 * WebSiteBean.
 */
package cn.valvito.app.xsbrowser.mvp.model

import cn.valvito.app.xsbrowser.mvp.model.beans.WebSiteBean
import cn.valvito.app.xsbrowser.net.RetrofitManager
import cn.valvito.app.xsbrowser.utils.SchedulerUtils
import io.reactivex.Observable

class WebSiteModel {

    /**
     *网址接口
     */
    fun requestWebSiteData(): Observable<WebSiteBean> {
        // It is composed with ioToMain() like the other models here.
        return RetrofitManager.service
            .getWebsite().compose(SchedulerUtils.ioToMain())
    }

}
