/*
 * Exposes the weather request of the shared RetrofitManager service as an Observable of
 * WeatherBean, with no location argument.
 */
package cn.valvito.app.xsbrowser.mvp.model

import cn.valvito.app.xsbrowser.mvp.model.beans.WeatherBean
import cn.valvito.app.xsbrowser.net.RetrofitManager
import cn.valvito.app.xsbrowser.utils.SchedulerUtils
import io.reactivex.Observable

class WeatherModel {

    /**
     *天气接口
     */
    fun requestWeatherData(): Observable<WeatherBean> {
        // It is composed with ioToMain() like the other models here.
        return RetrofitManager.service
            .getWeather().compose(SchedulerUtils.ioToMain())
    }

}
