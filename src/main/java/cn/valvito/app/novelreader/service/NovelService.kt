/*
 * Runs three kinds of background work that arrive as intents: re-downloading every rule file,
 * re-downloading one rule file, and loading one book with its chapter list. The companion helpers
 * tag an intent with an action string and an optional parcelable extra, then start the service.
 * onCreate promotes the service to the foreground, and onHandleIntent sends each action to a
 * handler. Each handler wraps suspend work in runBlocking, so the IntentService worker thread
 * waits until the work ends. Results are written to the Room database and announced with local
 * broadcasts, while updateStatus records book URLs whose load has completed.
 */
package cn.valvito.app.novelreader.service

import android.app.IntentService
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.widget.Toast
import cn.valvito.app.novelreader.R
import cn.valvito.app.novelreader.data.entities.Book
import cn.valvito.app.novelreader.data.entities.InitBook
import cn.valvito.app.novelreader.data.entities.Rule
import cn.valvito.app.novelreader.data.entities.RuleFile
import com.google.gson.reflect.TypeToken
import java.util.Collections
import java.util.HashMap
import cn.valvito.app.novelreader.data.AppDatabase
import cn.valvito.app.novelreader.help.http.HttpHelper
import cn.valvito.app.novelreader.model.WebBook
import cn.valvito.app.novelreader.utils.GsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.jetbrains.anko.runOnUiThread

/**
 * 一个用于处理后台请求的IntentService. 请求通过
 * [startUpdateAll], [startUpdateBook], [startUpdateRule]启动,
 * 任务会在后台线程中执行
 */
class NovelService : IntentService("NovelService") {

    /**
     * 用于存储添加书籍时的初始化状态
     */
    companion object {

        /**
         * Keys are book URLs. Only updateBook writes here, always with true, and it does so from a
         * Dispatchers.IO coroutine rather than the service thread, which is why the map is
         * synchronized.
         */
        val updateStatus: MutableMap<String, Boolean> =
            Collections.synchronizedMap(HashMap<String, Boolean>())

        /**
         * 启动服务更新所有的规则
         */
        fun startUpdateAll(context: Context) {
            val intent = Intent(context, NovelService::class.java).apply {
                action = "cn.valvito.app.novelreader.service.action.UpdateAll"
            }
            // On API 26+ a service started with startForegroundService must call startForeground
            // soon after, which onCreate does.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }

        /**
         * 启动服务更新单条规则
         */
        fun startUpdateRule(context: Context, entity: RuleFile) {
            val intent = Intent(context, NovelService::class.java).apply {
                action = "cn.valvito.app.novelreader.service.action.UpdateRule"
                // The extra key must match the one read in onHandleIntent, or the handler receives
                // null and returns without doing anything.
                putExtra("cn.valvito.app.novelreader.service.extra.entry", entity)
            }
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }

        /**
         * 启动服务更新书籍
         */
        fun startUpdateBook(context: Context, entity: InitBook) {
            val intent = Intent(context, NovelService::class.java).apply {
                action = "cn.valvito.app.novelreader.service.action.UpdateBook"
                putExtra("cn.valvito.app.novelreader.service.extra.bookEntry", entity)
            }
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }

    }

    override fun onCreate() {
        super.onCreate()
        // Below API 26, NotificationManagerCompat skips channel creation, so this call only
        // matters on newer devices.
        val channelId = "cn.valvito.app.novelreader.channel.novelabout.update"
        NotificationManagerCompat.from(this).createNotificationChannel(NotificationChannelCompat.Builder(
            channelId, NotificationManagerCompat.IMPORTANCE_MIN).setName(getString(R.string.novel_channel)).build())
        val notification = NotificationCompat.Builder(this, channelId)
            .setContentTitle("XS浏览器")
            .setSmallIcon(R.mipmap.ic_launcher)
            .setPriority(NotificationCompat.PRIORITY_MIN)
            .build()
        // On API 26+ the channel registered above lets the notification post.
        startForeground(2, notification)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The IntentService stops itself once its queue is empty. Passing true also removes the
        // foreground notification.
        stopForeground(true)
    }

    override fun onHandleIntent(intent: Intent?) {
        // A null intent or an unknown action matches no branch and is ignored. A missing extra
        // reaches the handler as null, and the handler returns early.
        when (intent?.action) {
            "cn.valvito.app.novelreader.service.action.UpdateAll"    -> updateAllRule()
            "cn.valvito.app.novelreader.service.action.UpdateRule"   -> updateSingleRule(intent.getParcelableExtra<RuleFile>("cn.valvito.app.novelreader.service.extra.entry"))
            "cn.valvito.app.novelreader.service.action.UpdateBook"   -> updateBookInfo(intent.getParcelableExtra<InitBook?>("cn.valvito.app.novelreader.service.extra.bookEntry"))
        }
    }

    private fun updateAllRule() {
        runBlocking {
            var needUpdate = false
            AppDatabase.instance.ruleFileDao().getAll().forEach {
                val updated = updateRule(it)
                // 这里不能写成 needUpdate = needUpdate || updateRule(it), 若needUpdate为true,
                // 则updateRule()根本不会执行
                needUpdate = needUpdate or updated
            }
            // At most one broadcast is sent per run. For example, with three rule files where only
            // the second yields rules, needUpdate ends true and one broadcast goes out.
            if (needUpdate) {
                sendBroadcastMsg()
            }
        }
    }

    private fun updateSingleRule(ruleFile: RuleFile?) {
        runBlocking {
            // Both the all-files and the single-file path send the same action, so a receiver
            // cannot tell which one ran.
            if (updateRule(ruleFile)) {
                sendBroadcastMsg()
            }
        }
    }

    /**
     * 进行图书信息的更新
     *
     * @param entry 传递过来的图书实体
     */
    private fun updateBookInfo(entry: InitBook?) {
        runBlocking {
            // 这里的init表示是否是为"新添加"的书籍生成书籍信息. 若是则init=true, 否则init=false
            entry?.let { updateBook(it.init, it.book) }
        }
    }

    /**
     * 发送更新的广播标志
     */
    private fun sendBroadcastMsg() {
        val intent = Intent("cn.valvito.app.novelreader.broadcast.update.rule")
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
    }

    private class RuleTypeToken : TypeToken<Rule>()

    /**
     * 更新规则
     *
     * @param ruleFile 规则文件
     * @return 是否成功更新
     */
    private suspend fun updateRule(ruleFile: RuleFile?): Boolean {
        if (ruleFile == null) {
            return false
        }
        /**
         * If content is null, the split below is skipped, ruleList stays empty, and the file is
         * treated like one with no valid rules.
         */
        val content = HttpHelper.fetch(ruleFile.fileUrl, "")
        val ruleList = mutableListOf<Rule>()
        /**
         * Each line is parsed as its own JSON Rule. Lines that throw during parsing or yield null
         * are dropped, so a file with five lines where two fail produces three rules.
         */
        content?.split("\n")
            ?.forEach {
                // 这里对于规则的解析直接在这里用gson进行. 不用回调了, 直接让线程阻塞
                val rule = GsonUtils.gson
                    .runCatching { fromJson<Rule>(it, RuleTypeToken().type) }
                    .getOrNull()
                if (rule != null) {
                    // 在这里进行ruleKey的关联
                    rule.ruleFileKey = ruleFile.fileKey
                    ruleList += rule
                }
            }
        /**
         * The timestamp is set even when nothing parsed, so it records the last attempt rather
         * than the last success.
         */
        ruleFile.lastUpdateTime = System.currentTimeMillis()
        /**
         * Old rules are deleted before the insert so that rules removed from the file do not
         * linger. When nothing parsed, the existing rules for this fileKey are kept and only
         * finished is set to false.
         */
        val updated = if (ruleList.size > 0) {
            // 因为规则文件更新了, 所以要将该文件关联的所有规则更新
            AppDatabase.instance.ruleDao().delByRuleFileKey(ruleFile.fileKey)
            AppDatabase.instance.ruleDao().insert(*ruleList.toTypedArray())
            ruleFile.apply {
                finished = true
            }
            true
        } else {
            ruleFile.apply {
                finished = false
            }
            false
        }
        /**
         * This persists lastUpdateTime and finished in both branches.
         */
        AppDatabase.instance.ruleFileDao().update(ruleFile)
        return updated
    }

    /**
     * 更新书籍信息
     *
     * @param isInit 本次更新是否是为了"添加"书籍
     * @param book   要更新的书籍
     */
    suspend fun updateBook(isInit: Boolean, book: Book?) {
        // A null book returns with no database write, no status entry and no broadcast.
        if (book == null) {
            return
        }
        val webBook = WebBook()
        // The database writes, the toast and the broadcast all sit inside the nested onSuccess
        // blocks. The trailing join() calls suspend until each stage's job ends, so runBlocking in
        // updateBookInfo holds the service thread until the chapters are stored.
        webBook.loadBook(book)
            .onSuccess {
                webBook.loadChapterList(book)
                    .onSuccess(Dispatchers.IO) { chapterList ->
                        if (AppDatabase.instance.bookDao().getBook(book.bookUrl) == null) {
                            AppDatabase.instance.bookDao().insert(book)
                        } else {
                            AppDatabase.instance.bookDao().update(book)
                        }
                        // 并将章节信息进行插入
                        AppDatabase.instance.bookChapterDao()
                            .insert(*chapterList.toTypedArray())
                        if (isInit) {
                            // 向主线程发送提示, 进行通知
                            runOnUiThread {
                                Toast.makeText(this, "书籍《${book.name}》已自动加入阅读记录!",
                                    Toast.LENGTH_SHORT)
                                    .show()
                            }

                        }

                        // 更新完毕发送通知
                        // 并向其添加状态值
                        updateStatus[book.bookUrl] = true
                        // updateStatus is set before this broadcast, so any receiver that checks
                        // the map when the broadcast arrives already finds the entry.
                        val localBroadcastManager = LocalBroadcastManager.getInstance(applicationContext)
                        localBroadcastManager.sendBroadcast(Intent("cn.valvito.app.novelreader.broadcast.update.book"))
                    }
                    .join()
            }
            .join()
    }

}
