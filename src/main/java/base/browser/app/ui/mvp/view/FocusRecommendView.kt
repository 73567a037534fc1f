/*
 * The view side of the recommended-sites screen; it receives the list of sites to show.
 */
package base.browser.app.ui.mvp.view

import cn.valvito.app.xsbrowser.base.IBaseView
import cn.valvito.app.xsbrowser.bean.focus.FocusRecommendBean

interface FocusRecommendView : IBaseView {
    fun setFocusRecommend(websites: List<FocusRecommendBean.WebSite>)
}
