/*
 * The tabs call's answer, one Tab per feed category, every field required when decoding.
 */
package cn.valvito.app.xsbrowser.mvp.model.beans

data class TabBean(val data: List<Tab>) {

    /**
     * tabType 0: news list, 1: Baidu content; tabContentType 1: news mode, 2: video mode.
     */
    data class Tab(val tabCode: String, val tabName: String, val tabType: Int, val tabContentType: Int)
}
