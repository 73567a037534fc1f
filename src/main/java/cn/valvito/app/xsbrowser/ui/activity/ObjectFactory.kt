package cn.valvito.app.xsbrowser.ui.activity

import app.presenter.SettingPresenterImpl

/**
 * Initializer function that builds a new SettingPresenterImpl each time it is invoked.
 */
object ObjectFactory : () -> SettingPresenterImpl {
    override fun invoke(): SettingPresenterImpl = SettingPresenterImpl()
}
