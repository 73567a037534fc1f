/*
 * Exposes the hot search ranking request of the shared RetrofitManager service as an Observable of
 * HotrankingBean.
 */
package cn.valvito.app.xsbrowser.mvp.model

import cn.valvito.app.xsbrowser.mvp.model.beans.HotrankingBean
import cn.valvito.app.xsbrowser.net.RetrofitManager
import cn.valvito.app.xsbrowser.utils.SchedulerUtils
import io.reactivex.Observable

class HotrankingModel {

    /**
     *热搜排行榜
     */
    fun requestHotRanking(): Observable<HotrankingBean> {
        // Callers get the ranking only by subscribing to the composed stream returned here.
        return RetrofitManager.service
            .getHotRanking().compose(SchedulerUtils.ioToMain())
    }

}
