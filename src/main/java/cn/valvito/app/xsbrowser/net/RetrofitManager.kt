/*
 * Builds the app's networking once, when RetrofitManager is first used. It makes an OkHttp client
 * that may redirect the app's fixed hosts, a Moshi with the repo's list and item adapters placed
 * ahead of reflection, and the Retrofit ApiService built from both. BackendGlideModule and
 * SearchBoxActivity use the same client, so their requests pass the same interceptor. Properties
 * initialize top to bottom, so service must stay after client and moshi.
 */
package cn.valvito.app.xsbrowser.net

import cn.valvito.app.xsbrowser.bean.search.EngineBean_EngineJsonAdapter
import cn.valvito.app.xsbrowser.bean.search.SearchEngineListJsonAdapter
import cn.valvito.app.xsbrowser.bean.setting.SettingBean_SettingJsonAdapter
import cn.valvito.app.xsbrowser.bean.setting.SettingListJsonAdapter
import cn.valvito.app.xsbrowser.mvp.model.beans.EngineBean
import cn.valvito.app.xsbrowser.mvp.model.beans.SettingBean
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

object RetrofitManager {

    /**
     * The backend's address; the system property xsbrowser.api replaces it.
     */
    private val baseUrl: String = System.getProperty("xsbrowser.api", "https://api.browser.example/browser/v2/")

    /**
     * The fixed hosts the app calls. When the system property xsbrowser.backend holds an address
     * (http://127.0.0.1:8080), requests to them go there instead, with path and query kept.
     */
    private val backendHosts = setOf("api.browser.example", "api.jsrules.example", "api.novels.example", "api.vendor.example")

    /**
     * The app's one OkHttp client: the service uses it, and so may any other request to the hosts above.
     */
    @JvmStatic
    val client: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor { chain ->
            val request = chain.request()
            // The property is read on every request, so changing it takes effect on the next call.
            // HttpUrl.get throws on a value that is not an http or https address.
            val backend = System.getProperty("xsbrowser.backend")?.let { HttpUrl.get(it) }
            if (backend == null || request.url().host() !in backendHosts) {
                chain.proceed(request)
            } else {
                val url = request.url().newBuilder().scheme(backend.scheme()).host(backend.host()).port(backend.port()).build()
                chain.proceed(request.newBuilder().url(url).build())
            }
        }
        .build()

    /**
     * The repo's adapters for the engine list and the settings list serve EngineBean and SettingBean;
     * the other beans are read by reflection.
     */
    private val moshi: Moshi = Moshi.Builder()
        .add(JsonAdapter.Factory { type, _, moshi ->
            when (type) {
                // Factories are tried in the order added, so these four types never reach
                // KotlinJsonAdapterFactory; any other type gets null here and falls through to it.
                EngineBean::class.java -> SearchEngineListJsonAdapter(moshi)
                EngineBean.Engine::class.java -> EngineBean_EngineJsonAdapter(moshi)
                SettingBean::class.java -> SettingListJsonAdapter(moshi)
                SettingBean.Setting::class.java -> SettingBean_SettingJsonAdapter(moshi)
                else -> null
            }?.nullSafe()
        })
        .add(KotlinJsonAdapterFactory())
        .build()

    /**
     * Relative paths resolve against baseUrl, which must end with a slash or Retrofit rejects it
     * here.
     */
    val service: ApiService = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .build()
        .create(ApiService::class.java)
}
