/*
 * Links the news list's View and Presenter: requestNewsListData takes a page number and tab code,
 * and results reach the View through setNewsListData or setMoreNewsData, with showError for
 * errors.
 */
package cn.valvito.app.xsbrowser.mvp.contract

import cn.valvito.app.xsbrowser.base.IBaseView
import cn.valvito.app.xsbrowser.base.IPresenter
import cn.valvito.app.xsbrowser.mvp.model.beans.NewsBean

interface NewsContract {

    interface View : IBaseView {

        //设置新闻数据
        fun setNewsListData(data: List<NewsBean.News>)

        //设置更多新闻数据
        fun setMoreNewsData(data: List<NewsBean.News>)

        //显示异常
        fun showError(msg: String, errorCode: Int)

    }

    interface Presenter : IPresenter<View> {

        //获取新闻数据
        fun requestNewsListData(pgnum: Int, tabCode: String)

    }

}
