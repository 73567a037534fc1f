// Stand-in for RxDownload4's recorder (zlc.season.rxdownload4.recorder, JitPack only): keeps each task
// with its last status and progress in an SQLite table, and lists the tasks a page at a time.
package zlc.season.rxdownload4.recorder

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import cn.valvito.app.xsbrowser.BrowserApplication
import io.reactivex.Maybe
import io.reactivex.schedulers.Schedulers
import zlc.season.rxdownload4.Progress
import zlc.season.rxdownload4.manager.*
import zlc.season.rxdownload4.task.Task

class TaskEntity(val task: Task, val status: Status)

class RoomRecorder {
    internal fun update(task: Task, status: Status) {
        val values = ContentValues().apply {
            put("url", task.url)
            put("task_name", task.taskName)
            put("save_path", task.savePath)
            put("status", STATUSES.indexOfFirst { it().javaClass == status.javaClass })
            put("download_size", status.progress.downloadSize)
            put("total_size", status.progress.totalSize)
            put("is_chunked", status.progress.isChunked)
        }
        val db = database()
        if (db.update("task_record", values, "url = ?", arrayOf(task.url)) == 0) {
            values.put("created", System.currentTimeMillis())
            db.insert("task_record", null, values)
        }
    }

    internal fun delete(task: Task) {
        database().delete("task_record", "url = ?", arrayOf(task.url))
    }

    /** The recorded status; a download that was running when the app stopped comes back Paused. */
    internal fun restore(task: Task): Status? =
        query("url = ?", arrayOf(task.url)).firstOrNull()?.status

    private class Helper(val context: Context) : SQLiteOpenHelper(context, "rxdownload_record.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) = db.execSQL(
            "CREATE TABLE task_record (url TEXT PRIMARY KEY, task_name TEXT, save_path TEXT, status INTEGER," +
                " download_size INTEGER, total_size INTEGER, is_chunked INTEGER, created INTEGER)"
        )

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }

    internal companion object {
        private val STATUSES = listOf<() -> Status>(::Normal, ::Pending, ::Started, ::Downloading, ::Paused,
            ::Completed, ::Failed, ::Deleted)
        private var helper: Helper? = null

        @Synchronized
        fun database(): SQLiteDatabase {
            val context = BrowserApplication.contextDelegate
            if (helper?.context !== context) helper = Helper(context)
            return helper!!.writableDatabase
        }

        fun query(selection: String?, args: Array<String>?, limit: String? = null): List<TaskEntity> =
            database().query("task_record", null, selection, args, null, null, "created DESC", limit).use { c ->
                val list = ArrayList<TaskEntity>()
                while (c.moveToNext()) {
                    val task = Task(c.getString(c.getColumnIndexOrThrow("url")),
                        c.getString(c.getColumnIndexOrThrow("task_name")), c.getString(c.getColumnIndexOrThrow("save_path")))
                    val status = when (val code = c.getInt(c.getColumnIndexOrThrow("status"))) {
                        1, 2, 3 -> Paused()
                        else -> STATUSES[code]()
                    }
                    status.progress = Progress(c.getLong(c.getColumnIndexOrThrow("download_size")),
                        c.getLong(c.getColumnIndexOrThrow("total_size")), c.getInt(c.getColumnIndexOrThrow("is_chunked")) != 0)
                    list.add(TaskEntity(task, status))
                }
                list
            }
    }
}

object RxDownloadRecorder {
    /** Page [page] (from 0) of the recorded tasks, newest first, read off the main thread. */
    fun getTaskList(page: Int, pageSize: Int): Maybe<List<TaskEntity>> =
        Maybe.fromCallable { RoomRecorder.query(null, null, "${page * pageSize},$pageSize") }
            .subscribeOn(Schedulers.io())
}
