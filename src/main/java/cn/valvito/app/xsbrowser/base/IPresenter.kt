/*
 * Presenter contract: attachView binds a view, detachView releases it; contravariant in the view
 * type.
 */
package cn.valvito.app.xsbrowser.base

interface IPresenter<in V : IBaseView> {
    fun attachView(mRootView: V)

    fun detachView()
}
