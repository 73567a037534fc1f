/*
 * Presenter that loads one page of news for a tab and hands it to the view. A pageNum of 1 goes to
 * setNewsListData, and any other page goes to setMoreNewsData.
 */
package cn.valvito.app.xsbrowser.mvp.presenter

import cn.valvito.app.xsbrowser.base.BasePresenter
import cn.valvito.app.xsbrowser.mvp.contract.NewsContract
import cn.valvito.app.xsbrowser.mvp.model.NewsModel
import cn.valvito.app.xsbrowser.net.exception.ExceptionHandle

import io.reactivex.functions.Consumer

class NewsPresenter : BasePresenter<NewsContract.View>(), NewsContract.Presenter {

    private val newsModel by lazy { NewsModel() }

    override fun requestNewsListData(pageNum: Int, tabCode: String) {
        checkViewAttached()
        // Loading is shown before subscribing. On failure, it is dismissed before the error is
        // reported.
        mRootView?.showLoading()
        val disposable = newsModel.requestNewsData(pageNum, tabCode).subscribe(Consumer {
            if (pageNum == 1){
                mRootView?.setNewsListData(it.data)
            }else{
                mRootView?.setMoreNewsData(it.data)
            }

        }, Consumer {
            mRootView?.dismissLoading()
            mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
        })

        addSubscription(disposable)
    }

}
