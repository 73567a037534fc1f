/*
 * Wraps the channel configuration request of the shared RetrofitManager service and returns it as
 * an Observable of ChannelConfBean.
 */
package cn.valvito.app.xsbrowser.mvp.model

import cn.valvito.app.xsbrowser.mvp.model.beans.ChannelConfBean
import cn.valvito.app.xsbrowser.net.RetrofitManager
import cn.valvito.app.xsbrowser.utils.SchedulerUtils
import io.reactivex.Observable

class ChannelModel {

    /**
     *渠道配置
     */
    fun requestChannelConfig(): Observable<ChannelConfBean> {
        // The stream goes through the SchedulerUtils.ioToMain() transformer, like every model in
        // this package.
        return RetrofitManager.service
            .getChannelConfig().compose(SchedulerUtils.ioToMain())
    }

}
