/*
 * Decides, for each WebView resource request, whether to return a substitute response instead of
 * loading it. checkRequest does nothing unless the stored set_adGuard preference equals 1. When it
 * does run, it asks AdBlockController about the whitelist, element-hiding CSS and filter matches,
 * and then asks MiningProtector. Every blocked response passes through blocked, which increments a
 * persisted counter, and a null return lets the request load normally.
 */
package app.service.adblock

import android.content.Context
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse

import cn.valvito.app.xsbrowser.BrowserApplication
import cn.valvito.app.xsbrowser.adblock.filter.Filter

import app.files.Preference

import app.adblock.AdBlockController
import app.adblock.FilterUtils
import app.adblock.filter.mining.MiningProtector

class AdBlocker private constructor() {
    companion object {
        /**
         * The instance is created once, on first access and under a lock, so the controller and
         * protector are built only once.
         */
        val instance by lazy (LazyThreadSafetyMode.SYNCHRONIZED){ AdBlocker() }
    }

    var context: Context = BrowserApplication.getContextDelegate()
    /**
     * Any stored value other than 1, including the default 0, turns off all checking in
     * checkRequest.
     */
    private var adGuardFlag by Preference("set_adGuard", 0)
    private var adBlockController: AdBlockController? = null
    private var miningProtector: MiningProtector? = null

    init {
        val processNames = BrowserApplication.getProcessName(context).toList()
        adBlockController = AdBlockController(context, processNames)
        miningProtector = MiningProtector()
    }


    /**
     * Returns null to let the request load, or a replacement response when a filter or the mining
     * check matches.
     */
    fun checkRequest(context:Context,request: WebResourceRequest): WebResourceResponse? {
        if (adGuardFlag !=1){
            return null
        }

        val uri: Uri = Uri.parse(request.url.toString())
        adBlockController?.let {
            // URIs without a host are never checked against the lists.
            uri.host?.let { host ->
                val thirdParty = FilterUtils.isThirdParty(request, host)
                val contentType = FilterUtils.getContentType(request, uri.toString())

                // A whitelisted request skips both element-hiding CSS and filter matching.
                if (!it.isWhitelisted(uri, contentType, thirdParty)) {
                    // element-hiding stylesheet requests
                    if (request.url.host == "adblock" && request.url.path == "/hideElement.css") {
                        return it.getElementHidingCss(uri)
                    }

                    try {
                        val filter: Filter? = it.matchFilter(uri, request.url, contentType, thirdParty)
                        if (filter != null) {
                            // A matched top-level page gets a page built from the filter's
                            // pattern, while a subresource gets the controller's block response.
                            if (request.isForMainFrame) {
                                return blocked(it.blockMainFrame(context, request.url, filter.pattern))
                            } else {
                                return blocked(it.blockRequest(request.url))
                            }
                        }
                    } catch (e: Exception) {
                        // An exception here is printed and treated as no match, so the request
                        // goes on to the mining check.
                        e.printStackTrace()
                    }
                }
            }
        }
        // This check runs even when the host is null or the request was whitelisted.
        miningProtector?.let {
            if (it.isMiningRequest(uri, request.url)) {
                return blocked(it.createBlockedResponse())
            }
        }

        return null
    }

    /** Adds one to the blocked count that StopAdvertisingActivity shows ("adblock_num" in "AppWebView"). */
    @Synchronized
    private fun blocked(response: WebResourceResponse): WebResourceResponse {
        val prefs = context.getSharedPreferences("AppWebView", Context.MODE_PRIVATE)
        // The method is synchronized so that concurrent requests don't lose increments between the
        // read and the apply.
        prefs.edit().putInt("adblock_num", prefs.getInt("adblock_num", 0) + 1).apply()
        return response
    }
}
