/*
 * Robolectric tests for the content-feed fragments. The native list shows its error state before
 * any data, then turns fed items into rows whose views depend on item type, author, play count and
 * pictures. The video channel loads its channel page and handles Back inside the page while there
 * is history. Each test hosts a fragment in a plain activity through show.
 */
package app.ads.baidu

import android.os.Bundle
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import cn.valvito.app.xsbrowser.BrowserApplication
import cn.valvito.app.xsbrowser.R
import com.baidu.mobads.nativecpu.IBasicCPUData
import com.classic.common.MultipleStatusView
import com.tencent.smtt.sdk.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BaiduFeedFragmentsTest {

    /**
     * Adds the fragment to an AppCompatActivity's content with its tabCode argument, commits at
     * once and then runs the main looper, so any work the fragment posts has finished before the
     * asserts.
     */
    private fun <F : Fragment> show(fragment: F, tabCode: String): F {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        fragment.arguments = Bundle().apply { putString("tabCode", tabCode) }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return fragment
    }

    /**
     * Builds an IBasicCPUData from fixed values. Only type, title, author, play count and big
     * pictures vary between items; the brand, thumbnail and small pictures are always empty.
     */
    private class Item(
        private val type: String, private val title: String, private val author: String?,
        private val playCounts: Int, private val images: List<String>
    ) : IBasicCPUData {
        override fun getType() = type
        override fun getTitle() = title
        override fun getBrandName(): String? = null
        override fun getAuthor() = author
        override fun getUpdateTime() = "2020-01-01 08:00"
        override fun getPlayCounts() = playCounts
        override fun getImageUrls() = images
        override fun getSmallImageUrls() = emptyList<String>()
        override fun getThumbUrl(): String? = null
    }

    @Test
    fun nativeListShowsItsErrorStateWithoutContentAndBindsFedRows() {
        val fragment = show(BaiduNativeListFragment(), "1001")
        val status = fragment.requireView().findViewById<MultipleStatusView>(R.id.multipleStatusView)
        // Before any item arrives, the status view's last child shows the error text.
        assertEquals(fragment.getString(R.string.status_error), (status.getChildAt(status.childCount - 1) as TextView).text)

        fragment.onAdLoaded(listOf(Item("video", "熊猫宝宝学走路", "萌宠日记", 12345, listOf("https://cpu.example/a.jpg"))))
        val list = fragment.getRecyclerView()!!
        assertEquals(View.VISIBLE, fragment.getRefreshLayout()!!.visibility)
        val adapter = list.adapter!!
        // Creates and binds row 0 straight through the adapter, without waiting for a layout pass.
        val row = adapter.createViewHolder(list, adapter.getItemViewType(0)).also { adapter.bindViewHolder(it, 0) }.itemView
        assertEquals("熊猫宝宝学走路", row.findViewById<TextView>(R.id.top_text_view).text)
        assertEquals("萌宠日记", row.findViewById<TextView>(R.id.bottom_first_text).text)
        // 12345 plays show as 1.2万, that is, in units of ten thousand with one decimal place.
        assertEquals("播放: 1.2万", row.findViewById<TextView>(R.id.bottom_second_text).text)
        // A video item with a picture shows the play mark and the big picture and hides the left
        // picture.
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.video_play).visibility)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.image_big_pic).visibility)
        assertEquals(View.GONE, row.findViewById<View>(R.id.image_left).visibility)
    }

    @Test
    fun rowsWithoutPicturesAuthorOrAKnownTypeBindWithThoseViewsHidden() {
        val fragment = show(BaiduNativeListFragment(), "1001")
        fragment.onAdLoaded(listOf(
            Item("news", "多地迎来春运返程高峰", "新华网", 0, emptyList()),
            Item("news", "今年第一场春雨到了", null, 0, listOf("https://cpu.example/b.jpg")),
            Item("topic", "冰雪大世界", "专题", 0, listOf("https://cpu.example/c.jpg"))
        ))
        val list = fragment.getRecyclerView()!!
        val adapter = list.adapter!!
        val rows = (0..2).map { i -> adapter.createViewHolder(list, adapter.getItemViewType(i)).also { adapter.bindViewHolder(it, i) }.itemView }
        // Row 0 has no pictures, so its big picture is hidden while its author still shows.
        assertEquals(View.GONE, rows[0].findViewById<View>(R.id.image_big_pic).visibility)
        assertEquals("新华网", rows[0].findViewById<TextView>(R.id.bottom_first_text).text)
        // A null author hides the author view but keeps the second bottom text.
        assertEquals(View.GONE, rows[1].findViewById<View>(R.id.bottom_first_text).visibility)
        assertEquals(View.VISIBLE, rows[1].findViewById<View>(R.id.bottom_second_text).visibility)
        // A "topic" item hides both bottom texts and still shows its title.
        assertEquals(View.GONE, rows[2].findViewById<View>(R.id.bottom_first_text).visibility)
        assertEquals(View.GONE, rows[2].findViewById<View>(R.id.bottom_second_text).visibility)
        assertEquals("冰雪大世界", rows[2].findViewById<TextView>(R.id.top_text_view).text)
    }

    @Test
    fun videoChannelLoadsItsContentPageAndBackGoesBackInThePageFirst() {
        val fragment = show(BaiduCpuVideoFragment(), "1085")
        val page = fragment.requireView().findViewById<WebView>(R.id.cpuVideoWebView)
        // The fragment's WebView wraps a platform WebView, whose shadow records loads and Back
        // calls.
        val platform = shadowOf(page.view as android.webkit.WebView)
        // The page address is the channel's tabCode followed by the app id.
        assertEquals("https://cpu.baidu.com/1085/" + BrowserApplication.getBaiduAppId(), platform.lastLoadedUrl)
        // With no history, Back is not consumed and stays with the activity.
        assertFalse(fragment.onKeyDown(KeyEvent.KEYCODE_BACK, null))

        // Two history entries let the page go back one step, so the fragment takes Back and calls
        // goBack exactly once.
        platform.pushEntryToHistory(platform.lastLoadedUrl)
        platform.pushEntryToHistory("https://cpu.baidu.com/video/1.html")
        assertTrue(fragment.onKeyDown(KeyEvent.KEYCODE_BACK, null))
        assertEquals(1, platform.goBackInvocations)
    }
}
