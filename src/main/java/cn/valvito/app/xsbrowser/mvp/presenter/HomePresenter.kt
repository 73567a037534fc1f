/*
 * Presenter for the home screen that loads web sites, weather, version info, settings and tabs for
 * the attached view. Every request method follows one pattern. It checks that the view is attached
 * and subscribes to a lazily created model's stream. It then passes the response's data to the
 * matching view setter, or maps the error through ExceptionHandle to showError, and registers the
 * disposable with the base presenter. Each model is built on first use and shared by later calls.
 */
package cn.valvito.app.xsbrowser.mvp.presenter

import cn.valvito.app.xsbrowser.base.BasePresenter
import cn.valvito.app.xsbrowser.mvp.contract.HomeContract
import cn.valvito.app.xsbrowser.mvp.model.SettingModel
import cn.valvito.app.xsbrowser.mvp.model.TabModel
import cn.valvito.app.xsbrowser.mvp.model.VersionModel
import cn.valvito.app.xsbrowser.mvp.model.WeatherModel
import cn.valvito.app.xsbrowser.mvp.model.WebSiteModel
import cn.valvito.app.xsbrowser.net.exception.ExceptionHandle

import io.reactivex.functions.Consumer

class HomePresenter : BasePresenter<HomeContract.View>(), HomeContract.Presenter {

    /**
     * Lazy delegates mean a model is created only when its request method first runs.
     */
    private val webSiteModel: WebSiteModel by lazy {
        WebSiteModel()
    }

    private val weatherModel: WeatherModel by lazy {
        WeatherModel()
    }

    private val versionModel: VersionModel by lazy {
        VersionModel()
    }

    private val settingModel: SettingModel by lazy {
        SettingModel()
    }

    private val tabModel: TabModel by lazy {
        TabModel()
    }

    override fun requestWebSiteListData() {
        checkViewAttached()
        // The safe calls on mRootView skip delivery whenever it is null at the moment a result or
        // error arrives.
        val disposable = webSiteModel.requestWebSiteData().subscribe(Consumer {
            mRootView?.setWebSiteData(it.data)
        }, Consumer {
            // Arguments evaluate left to right, so errorCode is read only after
            // handleException(it) has run.
            mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
        })

        addSubscription(disposable)
    }

    override fun requestWeatherData() {
        checkViewAttached()
        val disposable = weatherModel.requestWeatherData().subscribe(Consumer {
            mRootView?.setWeatherData(it.data)
        }, Consumer {
            mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
        })
        addSubscription(disposable)
    }

    /**
     * platform is passed to the model unchanged.
     */
    override fun requestVersionData(platform: String) {
        checkViewAttached()
        val disposable = versionModel.requestVersionData(platform).subscribe(Consumer {
            mRootView?.setVersionData(it.data)
        }, Consumer {
            mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
        })
        addSubscription(disposable)
    }

    /**
     * sort and type go to the settings model unchanged and are not checked here.
     */
    override fun requestSettings(sort: String, type: String) {
        checkViewAttached()
        val disposable = settingModel.requestSettings(sort, type).subscribe(Consumer {
            mRootView?.setSettings(it.data)
        }, Consumer {
            mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
        })
        addSubscription(disposable)
    }

    override fun requestTabsListData() {
        checkViewAttached()
        val disposable = tabModel.requestTabsData().subscribe(Consumer {
            mRootView?.setTabsData(it.data)
        }, Consumer {
            mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
        })
        addSubscription(disposable)
    }

}
