package cn.valvito.app.xsbrowser.bean.search

import com.squareup.moshi.JsonClass

/**
 * Search hint templates for TV series, movies and books; HothintStringJsonAdapter reads them.
 */
@JsonClass(generateAdapter = true)
data class HothintString(val tv: String, val movie: String, val book: String)
