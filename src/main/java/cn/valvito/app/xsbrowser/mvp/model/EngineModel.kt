/*
 * Exposes the search engine request of the shared RetrofitManager service as an Observable of
 * EngineBean.
 */
package cn.valvito.app.xsbrowser.mvp.model

import cn.valvito.app.xsbrowser.mvp.model.beans.EngineBean
import cn.valvito.app.xsbrowser.net.RetrofitManager
import cn.valvito.app.xsbrowser.utils.SchedulerUtils
import io.reactivex.Observable

class EngineModel {

    /**
     *搜索接口
     */
    fun requestEngine(): Observable<EngineBean> {
        // The same ioToMain() transformer is applied here as in the other models.
        return RetrofitManager.service
            .getEngine().compose(SchedulerUtils.ioToMain())
    }

}
