/*
 * Holds a cache directory name and three fixed MIME type strings.
 */
package app.config2

object HttpConstants {
    const val CACHE_DIR_NAME = "cache"
    const val OCTET_STREAM_TYPE = "application/octet-stream"
    const val MULTIPART_RELATED_TYPE = "multipart/related"
    const val TEXT_HTML_TYPE = "text/html"
}
