package cn.valvito.app.xsbrowser.mvp.model.beans

/**
 * data: the channel's configuration, a JSON object in a string.
 */
data class ChannelConfBean(val data: String)
