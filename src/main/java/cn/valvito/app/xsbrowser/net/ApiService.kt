package cn.valvito.app.xsbrowser.net

import cn.valvito.app.xsbrowser.bean.focus.FocusRecommendBean
import cn.valvito.app.xsbrowser.mvp.model.beans.ChannelConfBean
import cn.valvito.app.xsbrowser.mvp.model.beans.EngineBean
import cn.valvito.app.xsbrowser.mvp.model.beans.HotrankingBean
import cn.valvito.app.xsbrowser.mvp.model.beans.NewsBean
import cn.valvito.app.xsbrowser.mvp.model.beans.ResponseBean
import cn.valvito.app.xsbrowser.mvp.model.beans.SettingBean
import cn.valvito.app.xsbrowser.mvp.model.beans.TabBean
import cn.valvito.app.xsbrowser.mvp.model.beans.VersionBean
import cn.valvito.app.xsbrowser.mvp.model.beans.WeatherBean
import cn.valvito.app.xsbrowser.mvp.model.beans.WebSiteBean
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The backend's calls, relative to RetrofitManager's base URL.
 */
interface ApiService {

    //渠道配置
    @GET("channel/config")
    fun getChannelConfig(): Observable<ChannelConfBean>

    //搜索引擎列表
    @GET("engines")
    fun getEngine(): Observable<EngineBean>

    //热搜排行榜
    @GET("hotranking")
    fun getHotRanking(): Observable<HotrankingBean>

    //新闻列表
    @GET("news")
    fun getNewsData(@Query("pgnum") pgnum: Int, @Query("tabCode") tabCode: String): Observable<NewsBean>

    //问题反馈
    @POST("feedback")
    fun postProblem(@Body response: ResponseBean.Response): Observable<ResponseBean>

    //设置数据
    @GET("settings")
    fun getSetting(@Query("sort") sort: String, @Query("type") type: String): Observable<SettingBean>

    //新闻分类
    @GET("tabs")
    fun getTabs(): Observable<TabBean>

    //版本信息
    @GET("version")
    fun getVersion(@Query("platform") platform: String): Observable<VersionBean>

    //天气
    @GET("weather")
    fun getWeather(): Observable<WeatherBean>

    //首页网址
    @GET("websites")
    fun getWebsite(): Observable<WebSiteBean>

    //推荐网站
    @GET("focus")
    fun getFocusRecommend(): Observable<FocusRecommendBean>
}
