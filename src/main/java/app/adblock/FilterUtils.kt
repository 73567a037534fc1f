/*
 * Works out two properties of a request that filter rules match on: whether it is third party, and
 * which Filter content type it has. Both read only the request's headers, main-frame flag and URL.
 */
package app.adblock

import android.net.Uri
import android.webkit.WebResourceRequest
import cn.valvito.app.xsbrowser.adblock.filter.Filter

object FilterUtils {

    /**
     * Lower-case extensions without the dot, checked in getContentType.
     */
    private val IMAGES = setOf("png", "jpg", "jpeg", "gif", "webp", "svg", "ico", "bmp")
    private val FONTS = setOf("woff", "woff2", "ttf", "otf", "eot")
    private val MEDIA = setOf("mp4", "webm", "m3u8", "mp3", "ogg", "m4a")

    /**
     * Third party: the page that asks (the Referer) is on another site than [host], sites told apart
     * by the last two labels of the host. A request without a Referer is first party.
     */
    fun isThirdParty(request: WebResourceRequest, host: String): Boolean {
        // A Referer that parses to no host also counts as first party.
        val page = request.requestHeaders["Referer"]?.let { Uri.parse(it).host } ?: return false
        return site(page) != site(host)
    }

    private fun site(host: String) = host.lowercase().split('.').takeLast(2).joinToString(".")

    /** One of Filter's content types, from the frame flag, the Accept and X-Requested-With headers and the file extension. */
    fun getContentType(request: WebResourceRequest, url: String): Int {
        // Main-frame navigations are always DOCUMENT, whatever their headers or extension.
        if (request.isForMainFrame) return Filter.DOCUMENT
        val accept = request.requestHeaders["Accept"].orEmpty()
        // Example: ".../img/logo.PNG?x=1" gives "png", since the query is not part of the path. A
        // last segment with no dot gives "".
        val extension = Uri.parse(url).lastPathSegment.orEmpty().substringAfterLast('.', "").lowercase()
        // Branch order sets precedence. An XMLHttpRequest for a ".css" file is XMLHTTPREQUEST, and
        // an image Accept header wins over a ".js" extension.
        return when {
            request.requestHeaders["X-Requested-With"] == "XMLHttpRequest" -> Filter.XMLHTTPREQUEST
            accept.startsWith("text/css") || extension == "css" -> Filter.STYLESHEET
            accept.startsWith("image/") || extension in IMAGES -> Filter.IMAGE
            extension == "js" -> Filter.SCRIPT
            extension in FONTS -> Filter.FONT
            extension in MEDIA -> Filter.MEDIA
            accept.startsWith("text/html") -> Filter.SUBDOCUMENT
            else -> Filter.OTHER
        }
    }
}
