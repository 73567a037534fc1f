/*
 * Keeps a shared in-memory index of novel parsing rules, built from the rule table in the
 * database, and uses it to pull book and chapter data out of jsoup pages. init loads the index,
 * registers a local broadcast that reloads it, and syncs the stored rule packages against a remote
 * list, sending new or changed ones to NovelService. Callers first map a host to a rule code with
 * findRuleCodeByHost, then pass that code to the parse methods. Each parse method looks up the
 * Rule, runs one of its selectors through ElementSelector, and makes links absolute with
 * resolveUrl. Until the first reload fills the maps, no rule is found, and the parse methods
 * return empty strings, null, the page title or an empty list.
 */
package cn.valvito.app.novelreader.help

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cn.valvito.app.novelreader.data.entities.BookChapter
import cn.valvito.app.novelreader.data.entities.Rule
import cn.valvito.app.novelreader.data.entities.RuleFile
import cn.valvito.app.novelreader.service.NovelService
import cn.valvito.app.novelreader.data.AppDatabase
import cn.valvito.app.novelreader.help.coroutine.Coroutine
import cn.valvito.app.novelreader.help.http.HttpHelper
import cn.valvito.app.novelreader.help.parse.ElementSelector
import cn.valvito.app.novelreader.utils.UrlHelper
import cn.valvito.app.novelreader.utils.formatHtml
import cn.valvito.app.novelreader.utils.isAbsUrl
import cn.valvito.app.novelreader.utils.normalizeUrl
import cn.valvito.app.xsbrowser.BrowserApplication
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element

class NovelController private constructor() {

    companion object {

        /**
         * Lets only one reload run at a time. A call that finds the flag already set returns at
         * once, so a broadcast that arrives during a reload is dropped rather than queued.
         */
        private val updating = AtomicBoolean(false)

        /**
         * Each host entry from a rule's novelHosts maps to that rule's code; only
         * findRuleCodeByHost reads it.
         */
        private val hostRuleMap: ConcurrentHashMap<String, String> = ConcurrentHashMap()
        /**
         * Rule code to Rule, read by every parse method; update replaces its whole contents rather
         * than editing single entries.
         */
        private val ruleMap: ConcurrentHashMap<String, Rule> = ConcurrentHashMap()

        val instance: NovelController by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { NovelController() }

        /**
         * Starts the first reload, then the broadcast receiver, then the package sync. Both update
         * and initRuleFile run inside Coroutine.async, so init returns before either finishes.
         */
        fun init() {
            update()

            LocalBroadcastManager.getInstance(BrowserApplication.contextDelegate).registerReceiver(
                localReceiver,
                createIntentFilter(
                    "cn.valvito.app.novelreader.broadcast.update.rule"
                )
            )

            initRuleFile()
        }

        /**
         * Any action other than the rule-update one is ignored.
         */
        private val localReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                when (intent.action) {
                    "cn.valvito.app.novelreader.broadcast.update.rule" -> {
                        // 同步本地规则
                        update()
                    }
                }
            }
        }

        private fun createIntentFilter(vararg actions: String): IntentFilter {
            val filter = IntentFilter()
            actions.forEach { filter.addAction(it) }
            return filter
        }

        /**
         * 更新规则
         */
        private fun update() {
            Coroutine.async {
                if (!updating.compareAndSet(false, true)) {
                    return@async
                }
                try {
                    val rules = AppDatabase.instance.ruleDao().all

                    // Fresh local maps are filled first, so an exception while reading the table
                    // leaves the shared maps as they were.
                    val hostRuleMap = HashMap<String, String>()
                    val ruleMap = HashMap<String, Rule>()
                    rules.forEach { rule ->
                        rule.novelHosts.split(",").forEach {
                            hostRuleMap[it] = rule.novelRuleCode
                            ruleMap[rule.novelRuleCode] = rule
                        }
                    }
                    // An empty result leaves the previous maps in place rather than emptying them.
                    if (hostRuleMap.isNotEmpty()) {
                        NovelController.hostRuleMap.clear()
                        NovelController.hostRuleMap.putAll(hostRuleMap)
                    }
                    if (ruleMap.isNotEmpty()) {
                        NovelController.ruleMap.clear()
                        NovelController.ruleMap.putAll(ruleMap)
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                // This reset runs after the catch, so a failed reload does not block later ones.
                updating.set(false)
            }
        }

        /**
         * 初始化规则包
         */
        fun initRuleFile() {
            Coroutine.async {
                val ruleJson = HttpHelper.fetch("https://api.novels.example/v3/novelblock", "")
                val fileList = arrayListOf<JSONObject>()
                // A null fetch result (offline, or an error answer) ends the sync here, so the stored
                // files stay. An empty remote list makes the loop below delete every stored file.
                val remoteFileList: List<RuleFile> = ruleJson?.let {
                    // Parsing errors here, such as a missing "data" array or a missing field,
                    // happen before the try below, so its catch does not handle them.
                    val json = JSONObject(ruleJson)
                    val array = json.getJSONArray("data")
                    for (index in 0 until array.length()) {
                        fileList.add(array.getJSONObject(index))
                    }
                    fileList.map {
                        RuleFile(
                            it.getString("entityKey"),
                            it.getString("url"),
                            it.getString("title"),
                            checksumCode = it.getString("checksumCode")
                        )
                    }
                } ?: return@async
                try {
                    val databaseFileList = AppDatabase.instance.ruleFileDao().all

                    // 判断数据库当前安装包是否存在 不存在则删除
                    databaseFileList.forEach { databaseFile ->
                        if (remoteFileList.count { it.fileKey == databaseFile.fileKey } == 0) {
                            AppDatabase.instance.ruleFileDao().delete(databaseFile)
                        }
                    }

                    // databaseFileList was read before the deletes, so this branch means the table
                    // was empty at the start. Every remote file is inserted in one call, and one
                    // full update is started instead of one per file.
                    if (databaseFileList.isEmpty()) {
                        AppDatabase.instance.ruleFileDao().insert(*(remoteFileList.toTypedArray()))
                        NovelService.startUpdateAll(BrowserApplication.contextDelegate)
                    } else {
                        // Each remote file is looked up again by key. A download starts for a file
                        // that is not stored, for one not finished, or for one with a changed
                        // checksum. A finished file with the same checksum is left alone.
                        remoteFileList.forEach { remoteFile ->
                            val localFile = AppDatabase.instance.ruleFileDao().getRuleFile(remoteFile.fileKey)
                            if (null == localFile) {
                                // 数据库没有当前安装包 插入并触发下载
                                AppDatabase.instance.ruleFileDao().insert(remoteFile)
                                NovelService.startUpdateRule(BrowserApplication.contextDelegate, remoteFile)
                            } else if (!localFile.finished) {
                                // 未完结安装包 重启触发下载
                                NovelService.startUpdateRule(BrowserApplication.contextDelegate, remoteFile)
                            } else if (localFile.checksumCode != remoteFile.checksumCode) {
                                // 已下载 校验码不同 触发下载
                                NovelService.startUpdateRule(BrowserApplication.contextDelegate, remoteFile)
                            }
                        }
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * 根据域名查找规则代码
     */
    fun findRuleCodeByHost(host: String): String? {
        var ruleCode: String? = null
        // An empty host returns null without scanning.
        if (TextUtils.isEmpty(host)) {
            return null
        }
        // The first matching entry wins, and ConcurrentHashMap has no fixed iteration order. So if
        // both "example.com" and "m.example.com" are keys, which code host "m.example.com" gets is
        // not fixed.
        for (entry in hostRuleMap.entries) {
            // Both sides get a leading dot and are compared without regard to case, so host
            // "M.Example.com" matches key "example.com". ".m.example.com" ends with ".example.com",
            // but "badexample.com" gives ".badexample.com", and "example.com.cn" gives
            // ".example.com.cn", which do not.
            if (".$host".endsWith(".${entry.key}", true)) {
                ruleCode = entry.value
                break
            }
        }
        return ruleCode
    }

    /**
     * 解析书名
     */
    fun parseBookName(ruleCode: String?, document: Element): String? {
        val rule = NovelController.ruleMap[ruleCode]
        // With no rule, name is "", so the page title is used, just as when the rule's selector
        // finds no text. A plain Element that is not a Document falls back to "".
        val name: String? = if (null != rule) {
            ElementSelector.select(document, rule.bookName)?.first()?.text()
        } else {
            ""
        }
        return if (TextUtils.isEmpty(name)) {
            (document as? Document)?.title() ?: ""
        } else {
            name
        }
    }

    /**
     * 解析书的类型
     */
    fun parseBookKind(ruleCode: String?, document: Element): String? {
        val rule = NovelController.ruleMap[ruleCode]
        // Without a rule this returns ""; with a rule it returns null when the selection comes
        // back null. The author and content methods below follow the same pattern.
        return if (null != rule) {
            ElementSelector.select(document, rule.bookKind)?.first()?.text()
        } else {
            ""
        }
    }

    /**
     * 解析作者
     */
    fun parseBookAuthor(ruleCode: String?, document: Element): String? {
        val rule = NovelController.ruleMap[ruleCode]
        return if (null != rule) {
            ElementSelector.select(document, rule.bookAuthor)?.first()?.text()
        } else {
            ""
        }
    }

    /**
     * 解析书的介绍
     */
    fun parseBookIntro(ruleCode: String?, document: Element): String? {
        val rule = NovelController.ruleMap[ruleCode]
        return if (null != rule) {
            // html() keeps the inner markup for formatHtml, which is called even when the
            // selection is null.
            ElementSelector.select(document, rule.bookIntro)?.first()?.html().formatHtml()
        } else {
            null
        }
    }

    /**
     * 解析封面的URL地址
     */
    fun parseBookCoverUrl(ruleCode: String?, document: Element, baseUrl: String): String? {
        val rule = NovelController.ruleMap[ruleCode]
        val url = if (null != rule) {
            // Takes the src attribute of the first match, normalizes it, and resolves it against
            // baseUrl. No rule gives null, which resolveUrl passes through.
            ElementSelector.select(document, rule.bookCoverUrl)?.first()?.attr("src")?.let {
                it.normalizeUrl()
            }
        } else {
            null
        }
        return resolveUrl(baseUrl, url)
    }

    /**
     * 解析目录地址
     */
    fun parseChapterMenuUrl(ruleCode: String?, document: Element, baseUrl: String): String? {
        val rule = NovelController.ruleMap[ruleCode]
        val url = if (null != rule) {
            // Same steps as the cover URL, but reads the href attribute.
            ElementSelector.select(document, rule.chapterMenu)?.first()?.attr("href")?.let {
                it.normalizeUrl()
            }
        } else {
            null
        }
        return resolveUrl(baseUrl, url)
    }

    /**
     * 解析目录列表
     */
    fun parseChapterList(ruleCode: String?, document: Element, baseUrl: String): ArrayList<BookChapter> {
        val chapterList = arrayListOf<BookChapter>()
        val rule = NovelController.ruleMap[ruleCode]
        rule?.let {
            // Matches keep page order. A link is dropped when its href resolves to null, because
            // it is empty or starts with "#", or when TitleFilter blocks its text.
            ElementSelector.select(document, it.chapterList)?.forEach { link ->
                val chapterUrl = resolveUrl(baseUrl, link.attr("href")?.let { it.normalizeUrl() })
                if (null != chapterUrl && !TitleFilter.isBlocked(link.text())) {
                    chapterList.add(BookChapter(chapterUrl, link.text()))
                }
            }
        }
        return chapterList
    }

    /**
     * 是否是需要转码的文档
     */
    fun needsTranscoding(ruleCode: String?, document: Element): Boolean {
        // True only when a rule exists and its isToCoding selector matches at least one element; a
        // null selection counts as false.
        return NovelController.ruleMap[ruleCode]?.let {
            ElementSelector.select(document, it.isToCoding)
        }?.let {
            it.size > 0
        } ?: false
    }

    /**
     * 解析目录菜单下一页URL地址
     */
    fun parseChapterMenuNextUrl(ruleCode: String?, document: Element, baseUrl: String): String? {
        val rule = NovelController.ruleMap[ruleCode]
        // Without a rule this gives "", which resolveUrl turns into null, the same result as a
        // missing href.
        val nextUrl = (if (null != rule) {
            ElementSelector.select(document, rule.chapterMenuNext)?.first()?.attr("href")?.let {
                it.normalizeUrl()
            }
        } else {
            ""
        })
        return resolveUrl(baseUrl, nextUrl)
    }

    /**
     * 解析章节名称
     */
    fun parseChapterName(ruleCode: String?, document: Element): String? {
        val rule = NovelController.ruleMap[ruleCode]
        // Falls back to the page title the same way parseBookName does.
        val name = if (null != rule) {
            ElementSelector.select(document, rule.chapterName)?.first()?.text()
        } else null
        return if (TextUtils.isEmpty(name)) {
            (document as? Document)?.title() ?: ""
        } else {
            name
        }
    }

    /**
     * 解析章节下一页URL地址
     */
    fun parseChapterNextUrl(ruleCode: String?, document: Element, baseUrl: String): String? {
        val rule = NovelController.ruleMap[ruleCode]
        val nextUrl = if (null != rule) {
            // The href goes to resolveUrl as is, without normalizeUrl.
            ElementSelector.select(document, rule.chapterNext)?.first()?.attr("href")
        } else {
            null
        }
        return resolveUrl(baseUrl, nextUrl)
    }

    /**
     * 解析章节内容
     */
    fun parseChapterContent(ruleCode: String?, document: Element): String? {
        val rule = NovelController.ruleMap[ruleCode]
        return if (null != rule) {
            ElementSelector.select(document, rule.chapterContent)?.first()?.html().formatHtml()
        } else {
            null
        }
    }

    /**
     * 解析相对URL地址的绝对地址
     */
    private fun resolveUrl(baseUrl: String, url: String?): String? {
        // Empty, null and fragment-only values such as "#top" all give null.
        if (TextUtils.isEmpty(url) || url?.startsWith("#") == true) {
            return null
        }
        var strUrl: String? = url
        // strUrl cannot be null here, because the empty check above returns on null. Absolute URLs
        // are returned unchanged.
        if (!strUrl!!.isAbsUrl()) {
            if (strUrl.startsWith("//")) {
                // A protocol-relative "//host/x" gets "http:" in front.
                strUrl = "http:$strUrl"
            } else if (strUrl.startsWith("/")) {
                // A root-relative path such as "/book/1.html" is joined to
                // UrlHelper.baseUrlOf(baseUrl).
                strUrl = UrlHelper.baseUrlOf(baseUrl) + strUrl
            } else if (strUrl.startsWith("./")) {
                // The text after "./" is put in baseUrl's folder, so "./2.html" on ".../1.html"
                // gives ".../2.html".
                strUrl = baseUrl.substring(0, baseUrl.lastIndexOf("/") + 1) + strUrl.removePrefix("./")
            } else {
                // Any other relative path replaces the last path segment of baseUrl. For example,
                // "2.html" on ".../book/1.html" gives ".../book/2.html", while a baseUrl ending in
                // "/" just has the path added.
                strUrl = if (baseUrl.endsWith("/")) {
                    baseUrl + strUrl
                } else {
                    baseUrl.substring(0, baseUrl.lastIndexOf("/")) + "/" + strUrl
                }
            }
        }
        return strUrl
    }

}
