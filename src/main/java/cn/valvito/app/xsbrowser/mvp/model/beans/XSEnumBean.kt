/*
 * Groups enum types; the class itself holds no state.
 */
package cn.valvito.app.xsbrowser.mvp.model.beans

class XSEnumBean {

    /**
     * The main screen's modes: home, headlines, video.
     */
    enum class ContentType { DEFAULT_MODEL, NEWS_MODEL, VIDEO_MODEL }
}
