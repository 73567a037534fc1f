/*
 * Two calls each view implements to show and hide its loading state.
 */
package cn.valvito.app.xsbrowser.base

interface IBaseView {
    fun showLoading()

    fun dismissLoading()
}
