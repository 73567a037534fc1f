/*
 * Keeps one process-wide stack of activities that callers push and remove by hand, and uses its
 * top as the current activity for starting new screens. Removing an activity finishes it before
 * dropping it, and exitApp finishes every tracked activity before ending the process.
 */
package app.files

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import java.util.Stack

class ActivityStackManager private constructor() {

    private val activityStack = Stack<Activity>()

    /**
     * The top of the stack is the most recently added activity. On an empty stack lastElement
     * throws NoSuchElementException, and startActivity inherits that.
     */
    fun getCurrentActivity(): Activity = activityStack.lastElement()

    /**
     * Hands out the live stack itself, so changes made through it affect this manager.
     */
    fun getActivitiesList(): Stack<Activity> = activityStack

    fun addActivity(activity: Activity) {
        activityStack.add(activity)
    }

    fun removeActivity(activity: Activity) {
        if (activityStack.contains(activity)) {
            activity.finish()
            activityStack.remove(activity)
        }
    }

    fun removeAllActivity() {
        for (activity in activityStack) {
            activity.finish()
        }
        activityStack.clear()
    }

    fun exitApp(context: Context) {
        removeAllActivity()
        val activityManager = context.getSystemService(Activity.ACTIVITY_SERVICE) as ActivityManager
        activityManager.killBackgroundProcesses(context.packageName)
        System.exit(0)
    }

    fun startActivity(intent: Intent) {
        getCurrentActivity().startActivity(intent)
    }

    companion object {
        val instance: ActivityStackManager by lazy {
            ActivityStackManager()
        }
    }

}
