/*
 * Requests version information for a given platform from the shared RetrofitManager service as an
 * Observable of VersionBean.
 */
package cn.valvito.app.xsbrowser.mvp.model

import cn.valvito.app.xsbrowser.mvp.model.beans.VersionBean
import cn.valvito.app.xsbrowser.net.RetrofitManager
import cn.valvito.app.xsbrowser.utils.SchedulerUtils
import io.reactivex.Observable

class VersionModel {

    /**
     *版本接口
     */
    fun requestVersionData(platform: String): Observable<VersionBean> {
        // platform goes to getVersion unchanged, and no check for an empty value is made here.
        return RetrofitManager.service
            .getVersion(platform).compose(SchedulerUtils.ioToMain())
    }

}
