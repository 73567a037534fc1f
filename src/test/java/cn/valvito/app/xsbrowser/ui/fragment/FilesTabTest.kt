/*
 * Exercises the file manager's category tab on Robolectric's emulated external storage. Files are
 * written under the storage root, the category scan of FileAndDlActivity is awaited, and then the
 * grid's counts and one category's list screen are checked. FileCategoryConstant.IS_FINISH_INIT is
 * a static flag shared by all tests. Each test sets it to false before building the activity, and
 * the first test waits for it to turn true. open() builds a FileManagementVideoActivity straight
 * from an intent for the list tests, which cover opening, multi-select deletion and archive types.
 */
package cn.valvito.app.xsbrowser.ui.fragment

import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.GridView
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cn.valvito.app.xsbrowser.R
import cn.valvito.app.xsbrowser.filedl.FileCategoryConstant
import cn.valvito.app.xsbrowser.ui.activity.FileAndDlActivity
import cn.valvito.app.xsbrowser.ui.activity.FileManagementVideoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FilesTabTest {

    /**
     * Polls every 10 ms for up to 10 s, idling the main looper between checks so results posted
     * back from other threads get delivered; check throws IllegalStateException on timeout.
     */
    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "not within 10 s" }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun theScanCountsTheStoragesFilesByCategoryAndACategoryListsItsFiles() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val root = Environment.getExternalStorageDirectory()
        // The counts below need b.AVI counted as a video and the root-level f.mp3 as music, so
        // neither case nor folder may matter to the scan.
        listOf("Movies/a.mp4", "Movies/b.AVI", "Download/c.pdf", "Download/d.txt", "DCIM/e.jpg", "f.mp3", "g.zip", "h.7z")
            .forEach { File(root, it).apply { parentFile!!.mkdirs(); writeText(it) } }
        FileCategoryConstant.IS_FINISH_INIT = false

        val activity = Robolectric.buildActivity(FileAndDlActivity::class.java).setup().get()
        activity.findViewById<ViewPager>(R.id.fdl_viewpager).currentItem = 1
        val grid = activity.findViewById<GridView>(R.id.category_grid_view)
        // A lambda, so each call reads the grid's current children.
        val counts = { (0 until grid.childCount).map { grid.getChildAt(it).findViewById<TextView>(R.id.category_nums).text.toString() } }
        await { FileCategoryConstant.IS_FINISH_INIT && grid.childCount == 6 }
        // 视频 文档 图片 音乐 安装包 压缩包
        assertEquals(listOf("2项", "2项", "1项", "1项", "0项", "2项"), counts())

        // Clicking cell 1 starts the list screen with that category in "view_name"; that same
        // intent then builds the screen directly.
        grid.performItemClick(grid.getChildAt(1), 1, 1)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals("文档", next.getStringExtra("view_name"))
        val list = Robolectric.buildActivity(FileManagementVideoActivity::class.java, next).setup().get()
            .findViewById<RecyclerView>(R.id.list_view_video)
        await { list.childCount == 2 }
        val names = (0..1).map { list.getChildAt(it).findViewById<TextView>(R.id.file_name).text.toString() }
        assertEquals(setOf("c.pdf", "d.txt"), names.toSet())
    }

    @Test
    fun withNoStorageMountedTheFilesTabShowsNoScanDialog() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED)
        FileCategoryConstant.IS_FINISH_INIT = false
        val activity = Robolectric.buildActivity(FileAndDlActivity::class.java).setup().get()
        activity.findViewById<ViewPager>(R.id.fdl_viewpager).currentItem = 1
        shadowOf(Looper.getMainLooper()).idle()
        // A null latest dialog counts as none shown.
        assertFalse(ShadowDialog.getLatestDialog()?.isShowing ?: false)
    }

    /** The list screen of [viewName] over a storage holding the files [names], once it shows them all. */
    private fun open(viewName: String, vararg names: String): RecyclerView {
        // Robolectric gives each test new storage folders; FileProvider keeps the roots it first read.
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.set(null, HashMap<String, Any>())
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        names.forEach { File(Environment.getExternalStorageDirectory(), it).writeText(it) }
        val intent = Intent(RuntimeEnvironment.getApplication(), FileManagementVideoActivity::class.java).putExtra("view_name", viewName)
        val list = Robolectric.buildActivity(FileManagementVideoActivity::class.java, intent).setup().get()
            .findViewById<RecyclerView>(R.id.list_view_video)
        await { list.childCount == names.size }
        return list
    }

    /**
     * The laid-out row whose file_name equals name; first() throws NoSuchElementException if no
     * row does.
     */
    private fun RecyclerView.row(name: String) =
        (0 until childCount).map { getChildAt(it) }.first { it.findViewById<TextView>(R.id.file_name).text == name }

    @Test
    fun aFileOpenedBeforeMultiSelectIsNotDeletedWithTheCheckedOne() {
        val list = open("文档", "c.pdf", "d.txt")
        list.row("c.pdf").performClick()
        // A plain click outside multi-select opens the file, so the started intent's path ends
        // with its name.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.data!!.path!!.endsWith("c.pdf"))
        list.row("d.txt").performLongClick()
        // A long click starts multi-select; idling lets it take effect before the next click,
        // which checks d.txt.
        shadowOf(Looper.getMainLooper()).idle()
        list.row("d.txt").performClick()
        list.rootView.findViewById<View>(R.id.file_manage_video_delete).performClick()
        // Only the checked file is deleted; c.pdf, opened before multi-select began, stays.
        assertTrue(File(Environment.getExternalStorageDirectory(), "c.pdf").exists())
        assertFalse(File(Environment.getExternalStorageDirectory(), "d.txt").exists())
    }

    @Test
    fun theArchivesListShowsEveryArchiveTheGridCounts() {
        // h.rar was absent from the scan test and must be listed along with the zip and the 7z.
        val list = open("压缩包", "g.zip", "h.rar", "i.7z")
        assertEquals(setOf("g.zip", "h.rar", "i.7z"), (0..2).map { list.getChildAt(it).findViewById<TextView>(R.id.file_name).text.toString() }.toSet())
    }
}
