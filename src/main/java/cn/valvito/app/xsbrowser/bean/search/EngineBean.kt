package cn.valvito.app.xsbrowser.bean.search

import com.squareup.moshi.JsonClass

/**
 * The search engine the user chose, kept as JSON in a preference; EngineBeanJsonAdapter reads and
 * writes it.
 */
@JsonClass(generateAdapter = true)
data class EngineBean(
    val engineName: String,
    var engineUrl: String,
    var engineIcon: String,
    var suggestUrl: String,
    var tv: String,
    var movie: String,
    var book: String
)
