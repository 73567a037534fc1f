/*
 * A presenter base that holds its view between attachView and detachView. It collects the Rx
 * subscriptions it starts in a CompositeDisposable. Detaching clears the view and cancels them
 * all, so no result is delivered after the view is gone.
 */
package app.pager

import cn.valvito.app.xsbrowser.base.IBaseView
import cn.valvito.app.xsbrowser.base.IPresenter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class BasePresenter<V : IBaseView> : IPresenter<V> {

    var view: V? = null
        /**
         * Only attachView and detachView change it.
         */
        private set

    private val disposables = CompositeDisposable()

    override fun attachView(mRootView: V) {
        view = mRootView
    }

    override fun detachView() {
        view = null
        disposeAll()
    }

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    /** Cancels the requests under way; the presenter can start new ones afterwards. */
    fun disposeAll() = disposables.clear()
}
