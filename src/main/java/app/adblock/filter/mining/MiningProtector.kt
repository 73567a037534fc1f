/*
 * Recognises requests to a fixed set of mining hosts and answers them with an empty text response.
 * Only the request's lower-cased host is matched.
 */
package app.adblock.filter.mining

import android.net.Uri
import android.webkit.WebResourceResponse
import app.util.createTextResponse

/**
 * Stops in-browser cryptocurrency miners: requests to the hosts that serve their scripts and pools.
 */
class MiningProtector {

    /**
     * Kept in lower case to match the lower-cased request host.
     */
    private val miningHosts = setOf(
        "coinhive.com", "coin-hive.com", "authedmine.com", "crypto-loot.com", "cryptoloot.pro",
        "jsecoin.com", "minero.cc", "webmine.pro", "coinimp.com", "monerominer.rocks"
    )

    /** True when [request]'s host is a mining host or one of its subdomains, whatever the page. */
    fun isMiningRequest(page: Uri, request: Uri): Boolean {
        // A URI with no host is never counted as mining.
        val host = request.host?.lowercase() ?: return false
        // The dot before the suffix lets "pool.x.com" match "x.com" but keeps "notx.com" from
        // matching.
        return miningHosts.any { host == it || host.endsWith(".$it") }
    }

    fun createBlockedResponse(): WebResourceResponse = createTextResponse("text/plain", "")
}
