/*
 * Read by reflection through RetrofitManager's Moshi; only webSiteLogo may be absent or null.
 */
package cn.valvito.app.xsbrowser.bean.focus

/** The recommended sites of the shortcut screen, as the backend's "focus" call answers them. */
data class FocusRecommendBean(val data: List<WebSite>) {

    data class WebSite(val webSiteName: String, val webSiteUrl: String, val webSiteLogo: String?)
}
