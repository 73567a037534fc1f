/*
 * Groups fixed Chinese display labels as compile-time constants, so every use reads the same text.
 * They cover actors, authors, hot-list headings, viewer and follower counts, score and an
 * ellipsis.
 */
package cn.valvito.app.xsbrowser.bean.search

object SearchSetBean {

    /**
     * 主演:
     */
    const val ACTORS: String = "主演:"

    /**
     * 热门小说:
     */
    const val HOT_BOOK: String = "热门小说:"

    /**
     * 热搜影视:
     */
    const val HOT_MOVIE: String = "热搜影视:"

    /**
     * 热播剧集:
     */
    const val HOT_TV: String = "热播剧集:"

    /**
     * 追剧中
     */
    const val ON_TV_VIEW = "追剧中"

    /**
     * 作者
     */
    const val AUTHOR = "作者"

    /**
     * ...
     */
    const val IGNORE = "..."

    /**
     * 人在看
     */
    const val ON_VIEW = "人在看"

    /**
     * 关注数
     */
    const val FOCUS_NUM = "关注数"

    /**
     * 分
     */
    const val SCORE = "分"
}
