/*
 * Downloads a file from the backend server through an rxdownload4 task manager and waits for the
 * Completed status. It then opens DownloadActivity and checks that its list shows the file's
 * decoded name.
 */
package cn.valvito.app.xsbrowser.ui.activity

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.createTaskManager
import cn.valvito.app.xsbrowser.BackendRule
import cn.valvito.app.xsbrowser.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import zlc.season.rxdownload4.manager.Completed
import zlc.season.rxdownload4.manager.Status
import zlc.season.rxdownload4.manager.start
import zlc.season.rxdownload4.manager.subscribe

@RunWith(RobolectricTestRunner::class)
class DownloadActivityTest {

    @get:Rule
    val backend = BackendRule()

    @Test
    fun theDownloadTabListsAFinishedDownload() {
        val manager = (backend.server.url() + "/downloads/sample%20file.txt").createTaskManager()
        var last: Status? = null
        // Subscribing before start records every status, so the last one seen is the final
        // Completed.
        manager.subscribe { last = it }
        manager.start()
        backend.await { last is Completed }

        val list = Robolectric.buildActivity(DownloadActivity::class.java).setup().get()
            .findViewById<RecyclerView>(R.id.dl_RecyclerView)
        // The list fills in asynchronously, so this waits for a row with its name view before
        // reading it.
        backend.await { list.childCount > 0 && list.getChildAt(0).findViewById<TextView>(R.id.dl_tv_name) != null }
        assertEquals("sample file.txt", list.getChildAt(0).findViewById<TextView>(R.id.dl_tv_name).text.toString())
    }
}
