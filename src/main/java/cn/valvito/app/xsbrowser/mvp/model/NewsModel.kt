/*
 * Requests news data by page number and tab code through the shared RetrofitManager service,
 * returning an Observable of NewsBean.
 */
package cn.valvito.app.xsbrowser.mvp.model

import cn.valvito.app.xsbrowser.mvp.model.beans.NewsBean
import cn.valvito.app.xsbrowser.net.RetrofitManager
import cn.valvito.app.xsbrowser.utils.SchedulerUtils
import io.reactivex.Observable

class NewsModel {

    /**
     *新闻接口
     */
    fun requestNewsData(pgnum: Int, tabCode: String): Observable<NewsBean> {

        // Both arguments go to getNewsData unchanged, and neither pgnum nor tabCode is checked
        // here.
        return RetrofitManager.service
            .getNewsData(pgnum, tabCode).compose(SchedulerUtils.ioToMain())
    }

}
