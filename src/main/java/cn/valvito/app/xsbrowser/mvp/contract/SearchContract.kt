/*
 * Links the search screen's View and Presenter: the argument-free requestHotRanking matches
 * setHotrankListData, which takes hot-ranking entries, and showError carries a message with a
 * code.
 */
package cn.valvito.app.xsbrowser.mvp.contract

import cn.valvito.app.xsbrowser.base.IBaseView
import cn.valvito.app.xsbrowser.base.IPresenter
import cn.valvito.app.xsbrowser.mvp.model.beans.HotrankingBean

interface SearchContract {

    interface View : IBaseView {

        //设置搜索热榜数据
        fun setHotrankListData(data: List<HotrankingBean.Hotranking>)

        //显示异常
        fun showError(msg: String, errorCode: Int)

    }

    interface Presenter : IPresenter<View> {

        //请求搜索热榜数据
        fun requestHotRanking()

    }

}
