/*
 * A singleton object implementing the function type () -> SettingPresenter; invoking it runs the
 * presenter's no-argument constructor.
 */
package cn.valvito.app.xsbrowser.ui.activity

import app.presenter.SettingPresenter

/**
 * Initializer function that builds a new SettingPresenter each time it is invoked.
 */
object SettingPresenterFactory : () -> SettingPresenter {
    override fun invoke(): SettingPresenter = SettingPresenter()
}
