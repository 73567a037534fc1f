/*
 * Exposes the news category request of the shared RetrofitManager service as an Observable of
 * TabBean.
 */
package cn.valvito.app.xsbrowser.mvp.model

import cn.valvito.app.xsbrowser.mvp.model.beans.TabBean
import cn.valvito.app.xsbrowser.net.RetrofitManager
import cn.valvito.app.xsbrowser.utils.SchedulerUtils
import io.reactivex.Observable

class TabModel {

    /**
     *新闻分类接口
     */
    fun requestTabsData(): Observable<TabBean> {
        // Results reach only callers that subscribe to this stream.
        return RetrofitManager.service
            .getTabs().compose(SchedulerUtils.ioToMain())
    }

}
