/*
 * A singleton object that is itself a function of type () -> SearchPresenter, so it can be passed
 * where that lambda type is expected.
 */
package cn.valvito.app.xsbrowser.ui.activity

import app.presenter.SearchPresenter

/**
 *
 * 搜索页面实例化类
 */
object SearchPresenterFactory : () -> SearchPresenter {
    /**
     * Each call builds a new SearchPresenter; nothing is cached.
     */
    override fun invoke(): SearchPresenter {
        return SearchPresenter()
    }

}
