/*
 * Treats a null or blank selector as no rule and returns null rather than an empty result, so
 * callers can tell the two cases apart.
 */
package cn.valvito.app.novelreader.help.parse

import org.jsoup.nodes.Element
import org.jsoup.select.Elements

object ElementSelector {

    /** The elements under [element] that the rule's CSS [selector] picks; null when the rule has none. */
    fun select(element: Element, selector: String?): Elements? =
        if (selector.isNullOrBlank()) null else element.select(selector)
}
