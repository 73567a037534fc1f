package cn.valvito.app.xsbrowser.mvp.model.beans

/**
 * The server's answer to a feedback post; the app reads nothing from it.
 */
class ResponseBean {

    /**
     * One problem report, as posted.
     */
    data class Response(
        val channelCode: String,
        val osName: String,
        val osVersion: String,
        val appVersion: String,
        val contactInfo: String,
        val problemDetails: String
    )
}
