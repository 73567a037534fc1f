/*
 * Process-wide singletons are set up by init and then used to screen web requests against ABP
 * filter lists and a mining check. checkRequest works out the page host, skips whitelisted
 * requests, and returns a block page or an empty response on a filter hit, falling back to the
 * mining check. initAbpFilter runs on the IO dispatcher: it fetches the server's subscription
 * list, syncs it with the local database and cache files, and starts downloads. Each finished
 * download reloads the controller's filters through AdpUpdateResult.
 */
package cn.valvito.app.browserkit.adblock

import android.app.Application
import android.net.Uri
import cn.valvito.app.browserkit.adblock.filter.abp.AbpFileLocator
import cn.valvito.app.browserkit.adblock.filter.mining.MiningProtector
import cn.valvito.app.browserkit.adblock.filter.util.AbpCacheDirs
import cn.valvito.app.browserkit.adblock.repository.abp.AbpDatabase
import cn.valvito.app.browserkit.adblock.repository.abp.AbpEntity
import cn.valvito.app.browserkit.adblock.service.AbpUpdateService
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

class AdblockApp {
    companion object {
        private const val ADBLOCK_URL = "https://api.vendor.example/browser/v3/adblock"

        /**
         * These lateinit fields are set only in init, so reading any of them before init runs
         * throws.
         */
        lateinit var miningProtector: MiningProtector
        lateinit var context: Application
        lateinit var adBlockController: AdBlockController
        lateinit var abpDatabase: AbpDatabase

        /**
         * context and abpDatabase are assigned before initAbpFilter launches, because the
         * coroutine reads both.
         */
        fun init(context: Application) {
            AdblockApp.context = context
            AdblockApp.abpDatabase = AbpDatabase.buildDatabase(context)
            AdblockApp.initAbpFilter()
            AdblockApp.adBlockController = AdBlockController(context, abpDatabase.abpDao())
            AdblockApp.miningProtector = MiningProtector()
        }

        /**
         * A null result lets the request load normally; a non-null response replaces it.
         */
        fun checkRequest(
            request: WebResourceRequest,
            documentUrl: String?
        ): WebResourceResponse? {
            // When no document URL is given, the request's own URL stands in as the page, so its
            // host decides third-party status.
            val uri = if (documentUrl == null) {
                request.url
            } else {
                Uri.parse(documentUrl)
            }
            val controller = adBlockController
            // A request whose page URI has no host skips the whitelist and filter checks and goes
            // straight to the mining check.
            val currentDocUrl = uri.host
            if (currentDocUrl != null) {
                val reqType = RequestUtils.isThirdParty(request, currentDocUrl)
                val matchDomain =
                    RequestUtils.getContentType(request, uri.toString())
                if (!controller.isWhitelisted(uri, matchDomain, reqType)) {
                    // An exception from the filter check is only printed, and the request then
                    // falls through to the mining check instead of failing.
                    try {
                        val result =
                            controller.checkFilter(uri, request.url, matchDomain, reqType)
                        if (result != null) {
                            // A main-frame hit gets a block page naming the matched filter, while
                            // subresources get an empty response.
                            return if (request.isForMainFrame) {
                                controller.createBlockPageResponse(request.url, result.filter)
                            } else {
                                controller.createEmptyResponse(request.url)
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
            }
            // The mining check sits outside the whitelist branch, so it also runs for whitelisted
            // pages and after a filter miss.
            return if (miningProtector.isMiningRequest(uri, request.url)) {
                miningProtector.createDummyResponse()
            } else null
        }

        /**
         * The returned Job lets callers wait on or cancel the sync, but GlobalScope ties it to no
         * lifecycle.
         */
        fun initAbpFilter(): Job = GlobalScope.launch(Dispatchers.IO) {
            val serverAbpList = arrayListOf<JSONObject>()
            // A failed request, or an answer without the list or one of its fields, ends the sync
            // here, so the local entries and their cached files stay.
            val abpList = try {
                val request = Request.Builder()
                request.url(ADBLOCK_URL)
                request.get()
                // execute blocks the calling thread, which is acceptable here only because the
                // coroutine runs on the IO dispatcher.
                val response = OkHttpClient().newCall(request.build()).execute()
                // A missing body gives an empty list rather than an early return, so with existing
                // local entries every one of them is deleted below.
                if (response.body() != null) {
                    val jsonObject = JSONObject(response.body()!!.string())
                    val jsonArray = jsonObject.getJSONArray("data")
                    for (index in 0 until jsonArray.length()) {
                        val item = jsonArray.getJSONObject(index)
                        serverAbpList.add(item)
                    }
                    serverAbpList.map {
                        AbpEntity(
                            entityKey = it.getString("entityKey"),
                            url = it.getString("url"),
                            title = it.getString("title"),
                            checksumCode = it.getString("checksumCode"),
                            enabled = it.getBoolean("enabled")
                        )
                    }
                } else emptyList()
            } catch (e: Exception) {
                e.printStackTrace()
                return@launch
            }
            val abpDao = abpDatabase.abpDao()
            val localABPList = abpDao.getAll()
            // On the first sync, all server entries are inserted and downloaded in a single
            // updateAll call, which reports back through onUpdateAll.
            if (localABPList.isEmpty()) {
                try {
                    abpDao.insertAll(abpList)
                    AbpUpdateService.instance.updateAll(
                        context,
                        true,
                        AdpUpdateResult()
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                // Local entries whose key no longer appears on the server are removed with their
                // cached files. An empty server list removes every local entry.
                for (localABP in localABPList) {
                    val isExists = abpList.any {
                        it.entityKey == localABP.entityKey
                    }
                    if (!isExists) {
                        abpDao.delete(localABP)
                        val cacheDir = AbpCacheDirs.getFilterDir(context)
                        // The prefix strings only select which locator to call; the else branch
                        // cannot be reached with these four values.
                        val prefix = arrayOf("b_", "w_", "wp_", "e_")
                        for (p in prefix) {
                            val file = when (p) {
                                "b_" -> AbpFileLocator.getBlackFile(cacheDir, localABP)
                                "w_" -> AbpFileLocator.getWhiteFile(cacheDir, localABP)
                                "wp_" -> AbpFileLocator.getWhitePageFile(cacheDir, localABP)
                                "e_" -> AbpFileLocator.getElementFile(cacheDir, localABP)
                                else -> null
                            }
                            file?.let {
                                if (it.exists()) {
                                    it.delete()
                                }
                            }
                        }
                    }
                }

                // An unknown key is inserted and downloaded. A known key is downloaded again only
                // when the local entry is not available or its checksum differs; for example,
                // local "a1" against server "b2" triggers an update. In that case the local
                // entity, not the server one, is passed to update.
                for (newABPEntity in abpList) {
                    // This lookup runs after the deletions above, so it sees only entries that are
                    // still on the server.
                    val localABP = abpDao.getByKey(newABPEntity.entityKey)
                    try {
                        if (localABP == null) {
                            val tempABP = AbpEntity(
                                title = newABPEntity.title,
                                url = newABPEntity.url,
                                entityKey = newABPEntity.entityKey,
                                enabled = newABPEntity.enabled,
                                checksumCode = newABPEntity.checksumCode
                            )
                            abpDao.insert(tempABP)
                            AbpUpdateService.instance.update(
                                context,
                                tempABP,
                                AdpUpdateResult()
                            )
                        } else if (!localABP.isAvailable
                            || localABP.checksumCode != newABPEntity.checksumCode
                        ) {
                            AbpUpdateService.instance.update(
                                context,
                                localABP,
                                AdpUpdateResult()
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Both success callbacks reload every filter in the controller. A failed update does nothing,
     * so the filters already loaded stay in use.
     */
    class AdpUpdateResult : AbpUpdateService.UpdateResult() {
        override fun onUpdateAll() {
            adBlockController.reloadFilters()
        }

        override fun onFailedUpdate(entity: AbpEntity) {
        }

        override fun onUpdated(entity: AbpEntity) {
            adBlockController.reloadFilters()
        }

    }

}
