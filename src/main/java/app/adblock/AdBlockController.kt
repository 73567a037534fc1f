/*
 * Matches web requests against rules built from the downloaded filter lists, and builds the
 * responses used when something is blocked. load reads the list records from the database and
 * parses each list file. It sorts the lines into block rules, exceptions and element-hiding
 * selectors, and caches them in rules. The first call to isWhitelisted, matchFilter or
 * getElementHidingCss pays for that read. An update broadcast clears the cache, so the next query
 * rebuilds it from the new files.
 */
package app.adblock

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.text.TextUtils
import android.webkit.WebResourceResponse
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.net.hosts.HostsParser
import app.util.createTextResponse
import cn.valvito.app.xsbrowser.R
import cn.valvito.app.xsbrowser.adblock.filter.Filter
import cn.valvito.app.xsbrowser.adblock.repository.abp.AbpDatabase
import cn.valvito.app.xsbrowser.adblock.service.AbpUpdateService

/**
 * Matches requests against the filter lists stored by AbpUpdateService: block rules, "@@"
 * exceptions, "##" element hiding, and hosts-file lines ("0.0.0.0 host") as blocks of that host.
 * The lists are read on first use (not on the main thread: Room refuses it) and again after each
 * update.
 */
class AdBlockController(private val context: Context, processNames: List<String>) {

    /**
     * Each hiding pair holds the domains named before "##" and the selector after it. An empty
     * domain list means the selector applies on every site.
     */
    private class Rules(val blocks: List<Filter>, val exceptions: List<Filter>, val hiding: List<Pair<List<String>, String>>)

    /**
     * Volatile, so a cache set or cleared on one thread is seen by the request threads.
     */
    @Volatile
    private var rules: Rules? = null

    init {
        // The receiver only drops the cache. The reload waits for the next query, so the broadcast
        // never touches the database.
        LocalBroadcastManager.getInstance(context).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                rules = null
            }
        }, IntentFilter(AbpUpdateService.ACTION_UPDATED))
    }

    /**
     * Returns the cached rules, or loads and caches them. After an update has cleared the cache,
     * the next call lands in load.
     */
    private fun rules(): Rules = rules ?: load().also { rules = it }

    private fun load(): Rules {
        val blocks = ArrayList<Filter>()
        val exceptions = ArrayList<Filter>()
        val hiding = ArrayList<Pair<List<String>, String>>()
        // The database is opened for this one read. It is closed in finally even when getAll
        // throws.
        val db = AbpDatabase.createDatabase(context)
        val lists = try {
            db.abpDao().getAll()
        } finally {
            db.close()
        }
        for (entity in lists) {
            val file = AbpUpdateService.getListFile(context, entity)
            // A list that was never downloaded (lastUpdate 0), or whose file is gone, is skipped
            // without reading.
            if (entity.lastUpdate == 0L || !file.exists()) continue
            // Each line is reduced to its match text. The order of the when branches below decides
            // how a line is read.
            for (line in HostsParser.parse(file.readText(), false).map { it.match }) {
                when {
                    // Checked first, so that a "!" comment or "[" header that happens to contain
                    // "##" is not taken as a hiding rule.
                    line.startsWith("!") || line.startsWith("[") || "#@#" in line -> {}
                    "##" in line -> hiding += line.substringBefore("##").split(',').filter { it.isNotEmpty() } to line.substringAfter("##")
                    // Only lines without "##" reach this branch, so site-wide "##selector" rules
                    // were already taken above. Lines that are left and start with "#" or "//" are
                    // comments.
                    line.startsWith("#") || line.startsWith("//") -> {}
                    // HostsParser writes a hosts line's address as "h".
                    line.startsWith("h ") -> Filter.parse("||" + line.split(Regex("\\s+"))[1] + "^")?.let { blocks += it }
                    // Exceptions are parsed without their "@@", so they match like block rules. A
                    // line that Filter.parse rejects (null) is dropped.
                    line.startsWith("@@") -> Filter.parse(line.substring(2))?.let { exceptions += it }
                    else -> Filter.parse(line)?.let { blocks += it }
                }
            }
        }
        return Rules(blocks, exceptions, hiding)
    }

    /**
     * True when any exception matches the full URL. Only the exceptions are consulted; weighing
     * this against matchFilter is up to the caller.
     */
    fun isWhitelisted(uri: Uri, contentType: Int, thirdParty: Boolean): Boolean =
        rules().exceptions.any { it.matches(uri.toString(), contentType, thirdParty) }

    /** The first block rule that matches [url], or null. */
    fun matchFilter(uri: Uri, url: Uri, contentType: Int, thirdParty: Boolean): Filter? =
        rules().blocks.firstOrNull { it.matches(url.toString(), contentType, thirdParty) }

    /**
     * A style sheet hiding the elements of the lists' "##" rules: those for every site, and those for
     * the site named by the "domain" query parameter or a parent of it.
     */
    fun getElementHidingCss(uri: Uri): WebResourceResponse? {
        // A missing domain parameter gives an empty host, which matches only rules that name no
        // domains.
        val host = uri.getQueryParameter("domain").orEmpty()
        // Example: host "news.example.com" takes rules for "example.com" through the suffix test.
        // It does not take rules for "ample.com", because the test requires the dot.
        val selectors = rules().hiding.filter { (domains, _) ->
            domains.isEmpty() || domains.any { host == it || host.endsWith(".$it") }
        }.map { it.second }
        // The selectors are joined one per line, and the postfix adds a single declaration block
        // after the last one. With no selectors, the sheet is just that block.
        return createTextResponse("text/css", selectors.joinToString(",\n", postfix = " { display: none !important; }\n"))
    }

    /** The page shown in place of a blocked page, naming it and the rule. */
    fun blockMainFrame(context: Context, url: Uri, pattern: String): WebResourceResponse =
        createTextResponse(
            "text/html",
            "<html><head><meta name=\"viewport\" content=\"width=device-width\"></head><body><h3>" +
                context.getString(R.string.adblock_page_blocked) + "</h3><p>" + TextUtils.htmlEncode(url.toString()) +
                "</p><p>" + TextUtils.htmlEncode(context.getString(R.string.adblock_rule, pattern)) + "</p></body></html>"
        )

    /** An empty answer in place of a blocked resource. */
    fun blockRequest(url: Uri): WebResourceResponse = createTextResponse("text/plain", "")
}
