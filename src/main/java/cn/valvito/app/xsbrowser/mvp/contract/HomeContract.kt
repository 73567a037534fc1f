/*
 * Links the home screen's View and Presenter through IPresenter<View>: each Presenter request
 * method has a matching View setter (web sites, settings, version, tabs, weather), and showError
 * carries a message with an error code.
 */
package cn.valvito.app.xsbrowser.mvp.contract

import cn.valvito.app.xsbrowser.base.IBaseView
import cn.valvito.app.xsbrowser.base.IPresenter
import cn.valvito.app.xsbrowser.mvp.model.beans.SettingBean
import cn.valvito.app.xsbrowser.mvp.model.beans.TabBean
import cn.valvito.app.xsbrowser.mvp.model.beans.VersionBean
import cn.valvito.app.xsbrowser.mvp.model.beans.WeatherBean
import cn.valvito.app.xsbrowser.mvp.model.beans.WebSiteBean

interface HomeContract {

    /**
     * Only setWeatherData accepts null, so an implementation must cope with a missing weather
     * result; the other setters receive non-null data.
     */
    interface View : IBaseView {

        //设置网址数据
        fun setWebSiteData(data: List<WebSiteBean.WebSite>)

        //设置设置页面配置数据
        fun setSettings(data: List<SettingBean.Setting>)

        //设置版本数据
        fun setVersionData(data: VersionBean.Version)

        //设置更多站点数据
        fun setTabsData(data: List<TabBean.Tab>)

        //设置天气数据
        fun setWeatherData(data: WeatherBean.Weather?)

        //显示异常
        fun showError(msg: String, errorCode: Int)

    }

    /**
     * Of the request methods, only requestSettings (sort, type) and requestVersionData (platform)
     * take inputs.
     */
    interface Presenter : IPresenter<View> {

        //获取网址列表数据
        fun requestWebSiteListData()

        //获取设置页面配置数据
        fun requestSettings(sort: String, type: String)

        //获取版本数据
        fun requestVersionData(platform: String)

        //获取标签列表
        fun requestTabsListData()

        //获取天气数据
        fun requestWeatherData()

    }

}
