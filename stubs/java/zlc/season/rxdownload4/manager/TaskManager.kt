// Stand-in for RxDownload4's TaskManager (zlc.season.rxdownload4.manager, JitPack only): downloads a
// task's url with the app's OkHttp client into its file, resumes a partial file with a Range request, runs at most
// maxTaskNumber tasks at once (the rest wait as Pending), and tells its subscribers each status on the
// main thread, recording it and showing it as a notification when given a recorder and a creator.
package zlc.season.rxdownload4.manager

import android.os.Handler
import android.os.Looper
import cn.valvito.app.xsbrowser.net.RetrofitManager
import okhttp3.Call
import okhttp3.Request
import zlc.season.rxdownload4.Progress
import zlc.season.rxdownload4.file
import zlc.season.rxdownload4.notification.SimpleNotificationCreator
import zlc.season.rxdownload4.recorder.RoomRecorder
import zlc.season.rxdownload4.task.Task
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.Executors

class BasicTaskLimitation private constructor(val maxTaskNumber: Int) {
    companion object {
        fun of(maxTaskNumber: Int = 3) = BasicTaskLimitation(maxTaskNumber)
    }
}

/** The one manager of this url: a later call hands back the manager made first. */
fun String.manager(
    notificationCreator: SimpleNotificationCreator? = null,
    recorder: RoomRecorder? = null,
    taskLimitation: BasicTaskLimitation = BasicTaskLimitation.of()
): TaskManager = Task(this).manager(notificationCreator, recorder, taskLimitation)

fun Task.manager(
    notificationCreator: SimpleNotificationCreator? = null,
    recorder: RoomRecorder? = null,
    taskLimitation: BasicTaskLimitation = BasicTaskLimitation.of()
): TaskManager = synchronized(TaskManager) {
    TaskManager.managers.getOrPut(this) { TaskManager(this, notificationCreator, recorder, taskLimitation) }
}

fun TaskManager.start() = startTask()

fun TaskManager.stop() = stopTask()

/** Stops the task, deletes its file and its record. */
fun TaskManager.delete() = deleteTask()

/** Calls [callback] with the current status at once, then with each new one; returns the tag for [dispose]. */
fun TaskManager.subscribe(callback: (Status) -> Unit): Any = addSubscriber(callback)

fun TaskManager.dispose(tag: Any) = removeSubscriber(tag)

class TaskManager internal constructor(
    private val task: Task,
    private val notificationCreator: SimpleNotificationCreator?,
    private val recorder: RoomRecorder?,
    private val limitation: BasicTaskLimitation
) {
    private val subscribers = LinkedHashMap<Any, (Status) -> Unit>()
    @Volatile
    private var status: Status = recorder?.restore(task) ?: Normal()
    private var call: Call? = null
    private var running = false

    internal fun startTask() = synchronized(TaskManager) {
        if (status is Pending || status is Started || status is Downloading || status is Completed) return
        if (managers.values.count { it.running } < limitation.maxTaskNumber) run() else emit(Pending())
    }

    internal fun stopTask() = synchronized(TaskManager) {
        if (status is Pending || status is Started || status is Downloading) {
            cancel()
            emit(Paused())
        }
    }

    internal fun deleteTask() = synchronized(TaskManager) {
        cancel()
        task.file().delete()
        recorder?.delete(task)
        managers.remove(task)
        emit(Deleted())
    }

    internal fun addSubscriber(callback: (Status) -> Unit): Any {
        val tag = Any()
        subscribers[tag] = callback
        callback(status)
        return tag
    }

    internal fun removeSubscriber(tag: Any) {
        subscribers.remove(tag)
    }

    private fun run() {
        running = true
        val file = task.file()
        var done = if (file.exists()) file.length() else 0L
        emit(Started(), Progress(done, status.progress.totalSize, status.progress.isChunked))
        val request = Request.Builder().url(task.url)
        if (done > 0) request.header("Range", "bytes=$done-")
        val call = client.newCall(request.build())
        this.call = call
        executor.execute {
            try {
                call.execute().use { response ->
                    if (!response.isSuccessful) throw IOException("HTTP " + response.code())
                    if (response.code() != 206) done = 0
                    val body = response.body()!!
                    val chunked = body.contentLength() < 0
                    val total = if (chunked) 0L else done + body.contentLength()
                    file.parentFile?.mkdirs()
                    var shown = System.nanoTime()
                    FileOutputStream(file, done > 0).use { out ->
                        val buffer = ByteArray(8192)
                        val input = body.byteStream()
                        while (true) {
                            val read = input.read(buffer)
                            if (read < 0) break
                            out.write(buffer, 0, read)
                            done += read
                            if (System.nanoTime() - shown >= 200_000_000) {
                                shown = System.nanoTime()
                                finish(call, Downloading(), Progress(done, total, chunked))
                            }
                        }
                    }
                    finish(call, Completed(), Progress(done, if (chunked) done else total))
                }
            } catch (e: IOException) {
                finish(call, Failed(), status.progress)
            }
        }
    }

    /** A status from the download [call]; dropped once that call was stopped or deleted. */
    private fun finish(call: Call, next: Status, progress: Progress) = synchronized(TaskManager) {
        if (this.call !== call) return
        emit(next, progress)
        if (next is Completed || next is Failed) cancel()
    }

    private fun cancel() {
        call?.cancel()
        call = null
        if (running) {
            running = false
            managers.values.firstOrNull { it.status is Pending }?.run()
        }
    }

    private fun emit(next: Status, progress: Progress = status.progress) {
        next.progress = progress
        status = next
        if (next !is Deleted) recorder?.update(task, next)
        notificationCreator?.show(task, next)
        main.post { subscribers.values.toList().forEach { it(next) } }
    }

    internal companion object {
        val managers = LinkedHashMap<Task, TaskManager>()
        private val main = Handler(Looper.getMainLooper())
        private val executor = Executors.newCachedThreadPool()
        private val client = RetrofitManager.client
    }
}
