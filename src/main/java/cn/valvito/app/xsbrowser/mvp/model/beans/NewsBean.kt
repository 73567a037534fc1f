/*
 * One page of the news call, fetched by pgnum and tabCode; every News field is required when
 * decoding.
 */
package cn.valvito.app.xsbrowser.mvp.model.beans

data class NewsBean(val data: List<News>) {

    /**
     * hotnews and videonews are "1" for a hot or a video item; miniimg holds 0 to 3 picture URLs.
     */
    data class News(
        val url: String,
        val topic: String,
        val source: String,
        val hotnews: String,
        val videonews: String,
        val miniimg: List<String>
    )
}
