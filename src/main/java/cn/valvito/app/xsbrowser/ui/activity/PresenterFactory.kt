/*
 * A function object that builds a new SettingPresenter on each call, used as a lazy initializer.
 */
package cn.valvito.app.xsbrowser.ui.activity

import app.presenter.SettingPresenter

object  PresenterFactory : () -> SettingPresenter {
    override fun invoke(): SettingPresenter = SettingPresenter()
}
