package app.util

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.core.view.ViewCompat
import com.bumptech.glide.Glide
import zlc.season.rxdownload4.manager.BasicTaskLimitation
import zlc.season.rxdownload4.manager.TaskManager
import zlc.season.rxdownload4.manager.manager
import zlc.season.rxdownload4.notification.SimpleNotificationCreator
import zlc.season.rxdownload4.recorder.RoomRecorder
import zlc.season.rxdownload4.task.Task

/**
 * Replaces any listener set earlier; the clicked View is not passed to the block.
 */
fun View.click(block: () -> Unit) = setOnClickListener { block() }

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun ImageView.load(url: String) {
    // Glide.with(this) ties the request to this view's lifecycle.
    Glide.with(this).load(url).into(this)
}

/**
 * ViewCompat handles the API-level difference in setting a background.
 */
fun View.background(drawable: Drawable) =
    ViewCompat.setBackground(this, drawable)

fun Activity.start(clazz: Class<*>) {
    startActivity(Intent(this, clazz))
}

// Only the notification creator and the recorder are set; every other option keeps its default.
fun String.createTaskManager(): TaskManager {
    return manager(notificationCreator = SimpleNotificationCreator(), recorder = RoomRecorder())
}

/**
 * Same option set as String.createTaskManager, keyed by the Task itself.
 */
fun Task.createTaskManager(): TaskManager {
    return manager(notificationCreator = SimpleNotificationCreator(), recorder = RoomRecorder())
}

/**
 * Same as Task.createTaskManager, running at most [maxTask] downloads at once.
 */
fun generateMission(task: Task, maxTask: Int): TaskManager = task.manager(
    notificationCreator = SimpleNotificationCreator(), recorder = RoomRecorder(),
    taskLimitation = BasicTaskLimitation.of(maxTask)
)
