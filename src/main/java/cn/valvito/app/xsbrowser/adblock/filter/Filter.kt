/*
 * Turns one Adblock Plus rule into a case-insensitive regex, a bitmask of content types and an
 * optional party flag, then tests request URLs against them. parse splits the options after the
 * last "$" and refuses any option it doesn't know. It then translates the rest of the rule anchor
 * by anchor. matches needs a shared type bit, an agreeing party and a regex hit anywhere in the
 * URL.
 */
package cn.valvito.app.xsbrowser.adblock.filter

import app.net.hosts.GlobToRegex

/**
 * One Adblock Plus request rule; [pattern] is the rule as the list writes it (less a leading "@@").
 * It matches a URL of one of its content types, requested by a first or third party as its
 * options say.
 */
class Filter private constructor(
    val pattern: String,
    private val regex: Regex,
    private val types: Int,
    private val thirdParty: Boolean?
) {

    /**
     * The type test is a bit overlap. A rule with mask 507 (all but IMAGE) rejects contentType 4
     * and accepts 2. A null thirdParty accepts either party.
     */
    fun matches(url: String, contentType: Int, isThirdParty: Boolean): Boolean =
        types and contentType != 0 && (thirdParty == null || thirdParty == isThirdParty) && regex.containsMatchIn(url)

    companion object {
        const val OTHER = 1
        const val SCRIPT = 2
        const val IMAGE = 4
        const val STYLESHEET = 8
        const val SUBDOCUMENT = 16
        const val DOCUMENT = 32
        const val XMLHTTPREQUEST = 64
        const val FONT = 128
        const val MEDIA = 256
        // Each type is its own bit, so a mask of several types is their sum, and ALL is the nine
        // bits together.
        private const val ALL = 511

        private val TYPES = mapOf(
            "other" to OTHER, "script" to SCRIPT, "image" to IMAGE, "stylesheet" to STYLESHEET,
            "subdocument" to SUBDOCUMENT, "document" to DOCUMENT, "xmlhttprequest" to XMLHTTPREQUEST,
            "font" to FONT, "media" to MEDIA
        )

        /** "^" in a rule: a character that can't be part of a host or path word, or the end. */
        private const val SEPARATOR = "([^\\w.%-]|$)"

        /**
         * Null for a rule with an option not handled here (domain=, popup, ...), which is left out.
         * "*" is any text, "||" the start of the host or of a subdomain's, "|" an end of the URL,
         * "^" a separator; "/.../" is a regular expression.
         */
        fun parse(rule: String): Filter? {
            val dollar = rule.lastIndexOf('$')
            var text = if (dollar >= 0) rule.substring(0, dollar) else rule
            var types = 0
            var notTypes = 0
            var thirdParty: Boolean? = null
            // An empty option, as after a trailing comma, matches no type and drops the rule.
            if (dollar >= 0) for (option in rule.substring(dollar + 1).lowercase().split(',')) {
                val type = TYPES[option.removePrefix("~")]
                when {
                    option == "third-party" -> thirdParty = true
                    option == "~third-party" -> thirdParty = false
                    // The party options are tested first because TYPES has no entry for them.
                    type == null -> return null
                    option.startsWith("~") -> notTypes = notTypes or type
                    else -> types = types or type
                }
            }
            // The length check above 2 keeps "/" and "//" out of the regex branch.
            val regex = if (text.length > 2 && text.startsWith("/") && text.endsWith("/")) {
                text.substring(1, text.length - 1)
            } else {
                val start = when {
                    text.startsWith("||") -> "^[a-z][a-z0-9+.-]*://([^/?#]*\\.)?"
                    text.startsWith("|") -> "^"
                    else -> ""
                }
                val end = if (text.endsWith("|")) "$" else ""
                text = text.removePrefix("||").removePrefix("|").removeSuffix("|")
                // Of the glob's wildcards only "*" is one here; "?", "+" and "#" stand for themselves.
                val glob = GlobToRegex()
                // Each "^" becomes SEPARATOR. "ads.com^" splits into "ads.com" and an empty part,
                // so the separator lands right after the host.
                start + text.split('^').joinToString(SEPARATOR) {
                    glob.toRegex(it.replace("?", "\\?").replace("+", "\\+").replace("#", "\\#"))
                } + end
            }
            // With no positive types the rule covers ALL, and the negated types are then removed.
            // "$script,third-party" gives 2, and "$~image" gives 511 without 4, which is 507.
            val mask = (if (types == 0) ALL else types) and notTypes.inv()
            return Filter(rule, Regex(regex, RegexOption.IGNORE_CASE), mask, thirdParty)
        }
    }
}
