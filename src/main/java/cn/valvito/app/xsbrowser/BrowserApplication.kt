/*
 * Application startup. It stores the instance and its context for static access, then sets up
 * screen metrics and LitePal. It keeps ActivityStackManager's list in step with every activity's
 * creation and destruction, and initialises NovelController last. The companion's accessors depend
 * on onCreate having run, since app and contextDelegate are lateinit and throw if read earlier.
 */
package cn.valvito.app.xsbrowser

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Process
import app.config2.AdSlotIds
import app.files.ActivityStackManager
import app.files.ScreenUtils
import cn.valvito.app.novelreader.help.NovelController
import cn.valvito.app.xsbrowser.adblock.repository.abp.AbpEntity
import org.litepal.LitePal

class BrowserApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        app = this
        contextDelegate = applicationContext
        ScreenUtils.initScreenMetrics(this)
        LitePal.initialize(this)
        // Keeps the activity stack that ActivityStackManager hands out, third-party activities included.
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) =
                ActivityStackManager.instance.addActivity(activity)
            override fun onActivityDestroyed(activity: Activity) {
                // Removes the activity from the list directly, so an activity added at creation
                // never stays in the stack after it is destroyed.
                ActivityStackManager.instance.getActivitiesList().remove(activity)
            }
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
        NovelController.init()
    }

    companion object {
        private lateinit var app: BrowserApplication

        lateinit var contextDelegate: Context
            private set

        /**
         * The property's Java getter is already named getContextDelegate, so this function is
         * renamed on the JVM to avoid a clash, and Java callers reach it as contextDelegate().
         */
        @JvmName("contextDelegate")
        fun getContextDelegate(): Context = contextDelegate

        fun instance(): BrowserApplication = app

        /** The names of this app's running processes. */
        fun getProcessName(context: Context): List<String> {
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // A null runningAppProcesses yields an empty list, and the uid filter keeps only this
            // app's processes.
            return manager.runningAppProcesses.orEmpty().filter { it.uid == Process.myUid() }.map { it.processName }
        }

        fun getBaiduAppId(): String = AdSlotIds.appIdPrimary

        /** The filter list the app keeps current; MainActivity.start updates it from the server. */
        fun getAbpEntity(context: Context): AbpEntity =
            AbpEntity("easylist", "https://api.vendor.example/browser/v3/adblock/easylist.txt")
    }
}
