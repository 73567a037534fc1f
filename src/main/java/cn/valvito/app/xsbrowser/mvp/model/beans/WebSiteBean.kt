/*
 * The websites call's answer: named site addresses, each logo optional.
 */
package cn.valvito.app.xsbrowser.mvp.model.beans

data class WebSiteBean(val data: List<WebSite>) {

    data class WebSite(val webSiteName: String, val webSiteUrl: String, val webSiteLogo: String?)
}
