/*
 * Robolectric tests of the download flow against the backend rule's server. DownloadTask shows a
 * popup with the server's file name and size. A confirmed download finishes into a file that the
 * downloads list shows and opens through FileProvider. Off Wi-Fi with the Wi-Fi setting on, a
 * dialog comes before the popup. Paused tasks resume from their saved bytes, cancel removes the
 * task, its file and its row, and finished files are counted by the files tab. Waits go through
 * backend.await so that background work can finish.
 */
package app.download

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Environment
import android.view.View
import android.widget.GridView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.util.createTaskManager
import cn.valvito.app.xsbrowser.BackendRule
import cn.valvito.app.xsbrowser.R
import cn.valvito.app.xsbrowser.download.DownloadTask
import cn.valvito.app.xsbrowser.filedl.FileCategoryConstant
import cn.valvito.app.xsbrowser.ui.activity.FileAndDlActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowNetworkInfo
import zlc.season.rxdownload4.file
import zlc.season.rxdownload4.manager.Completed
import zlc.season.rxdownload4.manager.Paused
import zlc.season.rxdownload4.manager.Status
import zlc.season.rxdownload4.manager.start
import zlc.season.rxdownload4.manager.stop
import zlc.season.rxdownload4.manager.subscribe
import zlc.season.rxdownload4.recorder.RxDownloadRecorder
import zlc.season.rxdownload4.task.Task
import zlc.season.rxdownload4.utils.formatSize
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class DownloadsTest {

    @get:Rule
    val backend = BackendRule()

    /**
     * The same bytes the server sends, read from the stub data folder.
     */
    private val served = File("stubs/server/data/files/downloads/sample file.txt").readBytes()
    /**
     * The space in the file name is percent-encoded in the address, and the tests expect the
     * decoded name "sample file.txt".
     */
    private val url by lazy { backend.server.url() + "/downloads/sample%20file.txt" }
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Subscribes to the task for this address and waits until the last status it reported
     * satisfies done.
     */
    private fun awaitStatus(done: (Status) -> Boolean) {
        var last: Status? = null
        url.createTaskManager().subscribe { last = it }
        backend.await { last?.let(done) == true }
    }

    /** The downloads tab's first row once the list has loaded. */
    private fun firstRow(): View {
        // A new activity each time, so the list is loaded from the download records as they are at
        // that moment.
        val list = Robolectric.buildActivity(FileAndDlActivity::class.java).setup().get()
            .findViewById<RecyclerView>(R.id.dl_RecyclerView)
        backend.await { list.childCount > 0 }
        return list.getChildAt(0)
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun thePopupShowsTheServersNameAndSizeAndItsDownloadCompletesIntoAFileShownCompletedThatOpens() {
        // Robolectric gives each test new storage folders; FileProvider keeps the roots it first read.
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.set(null, HashMap<String, Any>())
        // Points the public storage folder at this test's external storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())
        val activity = Robolectric.buildActivity(FileAndDlActivity::class.java).setup().get()
        shadowOf(activity).setCurrentFocus(activity.findViewById(R.id.fdl_backimg))
        // The popup appears at once; its name and size fill in only after the server answers.
        DownloadTask(activity, url)
        val popup = shadowOf(app).latestPopupWindow.contentView
        backend.await { popup.text(R.id.tv_file_name) == "sample file.txt" }
        // The size shows in the library's own formatSize form.
        assertEquals(served.size.toLong().formatSize(), popup.text(R.id.tv_file_size))

        // The positive button starts the download.
        popup.findViewById<View>(R.id.positiveButton).performClick()
        awaitStatus { it is Completed }
        assertArrayEquals(served, Task(url).file().readBytes())
        val row = firstRow()
        assertEquals("sample file.txt", row.text(R.id.dl_tv_name))
        assertEquals(app.getString(R.string.completed_text), row.text(R.id.dl_tv_status))
        assertEquals(served.size.toLong().formatSize(), row.text(R.id.dl_tv_totalsize))

        // Tapping the completed row's flag opens the file.
        row.findViewById<View>(R.id.dl_item_flag).performClick()
        val open = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        // the app that opens it reads the file through the app's FileProvider, with the read grant
        assertEquals("content", open.data!!.scheme)
        assertTrue(open.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertArrayEquals(served, app.contentResolver.openInputStream(open.data!!)!!.readBytes())
        assertEquals("text/plain", open.type)
    }

    @Test
    fun aContentDispositionWithoutAFileNameLeavesTheNameOfTheAddress() {
        // Port 0 lets the system choose a free port, read back from the server's address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") {
                // "attachment" without a filename parameter.
                it.responseHeaders.set("Content-Disposition", "attachment")
                it.sendResponseHeaders(200, served.size.toLong())
                it.responseBody.use { body -> body.write(served) }
            }
            start()
        }
        val activity = Robolectric.buildActivity(FileAndDlActivity::class.java).setup().get()
        shadowOf(activity).setCurrentFocus(activity.findViewById(R.id.fdl_backimg))
        // The file name has to come from the last segment of the address, report.txt.
        DownloadTask(activity, "http://127.0.0.1:${server.address.port}/files/report.txt")
        val popup = shadowOf(app).latestPopupWindow.contentView
        // A filled-in size shows the response has arrived, so the name check can run next.
        backend.await { popup.text(R.id.tv_file_size) == served.size.toLong().formatSize() }
        assertEquals("report.txt", popup.text(R.id.tv_file_name))
        server.stop(0)
    }

    @Test
    fun offWifiWithTheWifiSettingOnItAsksBeforeThePopup() {
        // Stores the Wi-Fi setting as on.
        app.getSharedPreferences("XsBrowser", Context.MODE_PRIVATE).edit().putInt("is_wifi", 1).commit()
        // Makes the active network a connected mobile one.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED))
        val activity = Robolectric.buildActivity(FileAndDlActivity::class.java).setup().get()
        shadowOf(activity).setCurrentFocus(activity.findViewById(R.id.fdl_backimg))
        DownloadTask(activity, url)
        // Off Wi-Fi the popup waits until the dialog is confirmed.
        assertNull(shadowOf(app).latestPopupWindow)

        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        backend.await { shadowOf(app).latestPopupWindow?.isShowing == true }
    }

    @Test
    fun aPausedDownloadKeepsItsBytesAndStartFetchesOnlyTheRest() {
        // Starting and stopping right away leaves a paused task.
        url.createTaskManager().apply { start(); stop() }
        awaitStatus { it is Paused }
        // the part fetched before the pause
        val kept = ByteArray(served.size / 2) { 'x'.code.toByte() }
        // Writes half the file's length of 'x' bytes to the task's file.
        Task(url).file().apply { parentFile!!.mkdirs(); writeBytes(kept) }

        val row = firstRow()
        assertEquals(app.getString(R.string.paused_text), row.text(R.id.dl_tv_status))
        row.findViewById<View>(R.id.dl_btn_start).performClick()
        backend.await { row.text(R.id.dl_tv_status) == app.getString(R.string.completed_text) }
        // A resume that fetched from offset zero would overwrite the 'x' bytes. Example: for 100
        // served bytes, 50 'x' bytes must be followed by bytes 50 to 99.
        assertArrayEquals(kept + served.copyOfRange(kept.size, served.size), Task(url).file().readBytes())
    }

    @Test
    fun cancelAfterTheConfirmRemovesTheTaskItsFileAndItsRow() {
        // Runs to completion before the list is opened, so the first row is this task.
        url.createTaskManager().start()
        awaitStatus { it is Completed }
        val row = firstRow()
        row.findViewById<View>(R.id.dl_btn_cancel).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val list = row.parent as RecyclerView
        // Done when the only row left has no name view, which means it is the empty-state row.
        backend.await { list.childCount == 1 && list.getChildAt(0).findViewById<View>(R.id.dl_tv_name) == null }

        assertFalse(Task(url).file().exists())
        assertTrue(RxDownloadRecorder.getTaskList(0, 10).blockingGet().isEmpty())
        // The empty list shows its "no download tasks" text.
        assertEquals("暂无下载任务", (list.getChildAt(0) as TextView).text.toString())
    }

    @Test
    fun aFinishedDownloadLandsInThePublicDownloadFolderWhereTheFilesTabCountsIt() {
        // Marks external storage as mounted so the finished file is copied to the public Downloads
        // folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())
        url.createTaskManager().start()
        awaitStatus { it is Completed }
        assertArrayEquals(served, File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "sample file.txt").readBytes())

        // Clears the finished flag so the files tab scans its categories again instead of reusing
        // an earlier scan.
        FileCategoryConstant.IS_FINISH_INIT = false
        val activity = Robolectric.buildActivity(FileAndDlActivity::class.java).setup().get()
        // Page 1 of the pager is the files tab.
        activity.findViewById<ViewPager>(R.id.fdl_viewpager).currentItem = 1
        val grid = activity.findViewById<GridView>(R.id.category_grid_view)
        // Waits for the scan to finish and for all six category cells to be laid out.
        backend.await { FileCategoryConstant.IS_FINISH_INIT && grid.childCount == 6 }
        // 文档
        assertEquals("1项", grid.getChildAt(1).findViewById<TextView>(R.id.category_nums).text.toString())
    }
}
