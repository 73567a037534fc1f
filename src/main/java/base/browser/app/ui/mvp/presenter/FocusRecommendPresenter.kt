/*
 * Loads the recommended sites through the shared Retrofit service and hands them to the view on
 * the main thread. The loading indicator is hidden on success and on failure alike.
 */
package base.browser.app.ui.mvp.presenter

import base.browser.app.ui.mvp.view.FocusRecommendView
import cn.valvito.app.xsbrowser.base.BasePresenter
import cn.valvito.app.xsbrowser.net.RetrofitManager
import cn.valvito.app.xsbrowser.utils.SchedulerUtils

class FocusRecommendPresenter : BasePresenter<FocusRecommendView>() {

    fun loadFocusRecommend() {
        checkViewAttached()
        mRootView?.showLoading()
        addSubscription(RetrofitManager.service.getFocusRecommend().compose(SchedulerUtils.ioToMain())
            .subscribe({
                mRootView?.dismissLoading()
                mRootView?.setFocusRecommend(it.data)
            }, {
                // On an error only the loading indicator goes away. The view is not told of the
                // failure.
                mRootView?.dismissLoading()
            }))
    }
}
