/*
 * Base presenter holding the attached view and the Rx subscriptions started for it. detachView
 * drops the view and disposes all of them.
 */
package cn.valvito.app.xsbrowser.base

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class BasePresenter<T : IBaseView> : IPresenter<T> {

    var mRootView: T? = null
        private set

    private val compositeDisposable = CompositeDisposable()

    override fun attachView(mRootView: T) {
        this.mRootView = mRootView
    }

    override fun detachView() {
        mRootView = null
        // clear, unlike dispose, leaves the composite usable after a later attach.
        compositeDisposable.clear()
    }

    fun checkViewAttached() {
        if (mRootView == null) throw IllegalStateException("Call attachView before requesting data")
    }

    fun addSubscription(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }
}
