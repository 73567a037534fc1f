/*
 * Hosts BaiduNewsFragment alone in a plain AppCompatActivity, with the tab code as its argument,
 * and checks its news list against the local backend. The tests cover page one, page two appended
 * on scrolling to the end, a refresh back to page one, a retried failed page, and the error and
 * no-network status views. Row contents are read by creating and binding holders straight from the
 * adapter, so assertions do not depend on which rows the small screen has laid out.
 */
package cn.valvito.app.xsbrowser.ui.fragment

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import cn.valvito.app.xsbrowser.BackendRule
import cn.valvito.app.xsbrowser.R
import cn.valvito.app.xsbrowser.ui.activity.MainActivity
import com.classic.common.MultipleStatusView
import app.result.error.ErrorCodes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w320dp-h320dp")
class BaiduNewsFragmentTest {

    @get:Rule
    val backend = BackendRule()

    private lateinit var activity: AppCompatActivity

    private fun show(tabCode: String): BaiduNewsFragment {
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = BaiduNewsFragment().apply { arguments = Bundle().apply { putString("tabCode", tabCode) } }
        // commitNow runs the add at once, so the fragment's view exists when this returns.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    /** The title view of row i, bound as the list binds it. */
    private fun title(list: RecyclerView, i: Int): TextView {
        val adapter = list.adapter!!
        // A fresh holder of the row's view type, bound at that position and never attached, so
        // rows off screen can be read too.
        val holder = adapter.createViewHolder(list, adapter.getItemViewType(i))
        adapter.bindViewHolder(holder, i)
        return holder.itemView.findViewById(R.id.mNewsTitle)
    }

    private fun titles(list: RecyclerView) = (0 until list.adapter!!.itemCount).map { title(list, it).text.toString() }

    private fun statusText(fragment: BaiduNewsFragment): String? {
        val status = fragment.requireView().findViewById<MultipleStatusView>(R.id.multipleStatusView)
        // The last child of the status view is read as the status now shown; null, when that child
        // is not a TextView, means no status yet.
        return (status.getChildAt(status.childCount - 1) as? TextView)?.text?.toString()
    }

    @Test
    fun showsPageOneOfItsTabAppendsPageTwoAtTheEndAndRefreshesToPageOne() {
        RuntimeEnvironment.getApplication().getSharedPreferences("XsBrowser", Context.MODE_PRIVATE)
            .edit().putInt("textZoom", 150).commit()
        val fragment = show("tuijian")
        val list = fragment.getRecyclerView()!!
        backend.await { list.adapter!!.itemCount == 3 }
        assertEquals(listOf("多地迎来春运返程高峰", "今年第一场春雨到了", "航拍：冰雪大世界夜景"), titles(list))
        // textSize is in pixels; dividing by scaledDensity gives sp, expected to be 30 with
        // textZoom stored as 150.
        assertEquals(30f, title(list, 0).textSize / activity.resources.displayMetrics.scaledDensity, 0.01f)

        // Scrolling past the end loads page two; a fourth row means it was appended to page one,
        // not swapped in for it.
        list.scrollBy(0, 10_000)
        backend.await { list.adapter!!.itemCount == 4 }
        assertEquals("图书馆延长开放时间", titles(list)[3])

        // Back to three rows means the refresh replaced the list with page one.
        fragment.getRefreshLayout()!!.autoRefresh()
        backend.await { list.adapter!!.itemCount == 3 }

        val adapter = list.adapter!!
        val row = adapter.createViewHolder(list, adapter.getItemViewType(0)).also { adapter.bindViewHolder(it, 0) }
        row.itemView.performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, opened.component!!.className)
        assertEquals("https://m.browser.example/news/tuijian-1.html", opened.getStringExtra("weburl"))
    }

    @Test
    fun aLoadMoreThatFailedAsksForTheSamePageAgain() {
        val fragment = show("tuijian")
        val list = fragment.getRecyclerView()!!
        backend.await { list.adapter!!.itemCount == 3 }
        backend.server.stop()
        list.scrollBy(0, 10_000)
        backend.await { statusText(fragment) == activity.getString(R.string.status_no_network) }

        // The new server's url is written to "xsbrowser.backend" and kept in the rule, so later
        // requests reach this server.
        backend.server = BackendServer.start()
        System.setProperty("xsbrowser.backend", backend.server.url())
        // Scrolling up then down again re-triggers load-more; page two's title in row four shows
        // the failed page was asked for again, not skipped.
        list.scrollBy(0, -10_000)
        list.scrollBy(0, 10_000)
        backend.await { list.adapter!!.itemCount == 4 }
        assertEquals("图书馆延长开放时间", titles(list)[3])
    }

    @Test
    fun aServerErrorShowsTheErrorViewAndNoServerTheNoNetworkView() {
        // An empty tab code gets an error answer from the backend, which is shown as the error
        // status.
        val refused = show("")
        backend.await { statusText(refused) != null }
        assertEquals(activity.getString(R.string.status_error), statusText(refused))

        backend.server.stop()
        val unreachable = show("tuijian")
        backend.await { statusText(unreachable) != null }
        assertEquals(activity.getString(R.string.status_no_network), statusText(unreachable))
    }

    @Test
    fun anErrorArrivingAfterTheFragmentIsRemovedShowsNoToast() {
        val fragment = show("tuijian")
        activity.supportFragmentManager.beginTransaction().remove(fragment).commitNow()
        // Called after removal; no toast shows it does nothing once the fragment has no host.
        fragment.showError("网络异常", ErrorCodes.NETWORK_ERROR)
        assertNull(ShadowToast.getLatestToast())
    }
}
