/*
 * String helpers for page addresses and HTML: the base of an address, whether it is absolute,
 * trimming, and a fragment turned into plain text lines. In formatHtml, "<p>a&amp;b</p><br/>c"
 * becomes "a&b" and "c" on two lines, because the empty line between them is dropped.
 */
package cn.valvito.app.novelreader.utils

import org.jsoup.parser.Parser

/**
 * An address with no scheme matches nothing and comes back whole, so "a.com/b" gives "a.com/b".
 */
object UrlHelper {

    /** The scheme and host (with port) of [url]: "https://a.com/b/c.html" gives "https://a.com". */
    fun baseUrlOf(url: String): String = Regex("^[a-zA-Z][a-zA-Z0-9+.-]*://[^/?#]*").find(url)?.value ?: url
}

/** Whether the address has a scheme of its own. */
fun String.isAbsUrl(): Boolean = Regex("^[a-zA-Z][a-zA-Z0-9+.-]*:").containsMatchIn(this)

/** The address as a page writes it, without the blanks around it. */
fun String.normalizeUrl(): String = trim()

/** An HTML fragment as plain text: one paragraph a line, tags dropped, entities decoded. */
fun String?.formatHtml(): String? = this?.let { html ->
    Parser.unescapeEntities(html.replace(Regex("(?i)<br\\s*/?>|</p>"), "\n").replace(Regex("<[^>]*>"), ""), false)
        .lines().map { it.trim() }.filter { it.isNotEmpty() }.joinToString("\n")
}
