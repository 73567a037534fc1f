/*
 * Tests SearchBoxActivity, which turns typed text, a passed address or a hot-ranking row into an
 * address and starts MainActivity with it as "weburl". open builds the activity with whatever
 * extras it is given, opened checks that the next start targets MainActivity and returns that
 * address, and history reads the keyword labels in the history layout. The engine template and
 * keyword history are seeded in the XsBrowser preferences the activity reads.
 */
package cn.valvito.app.xsbrowser.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.valvito.app.xsbrowser.BackendRule
import cn.valvito.app.xsbrowser.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SearchBoxActivityTest {

    @get:Rule
    val backend = BackendRule()

    private val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("XsBrowser", Context.MODE_PRIVATE)

    /**
     * setClass only sets the target, so extras put on the given intent survive.
     */
    private fun open(intent: Intent = Intent()): SearchBoxActivity = Robolectric.buildActivity(
        SearchBoxActivity::class.java, intent.setClass(RuntimeEnvironment.getApplication(), SearchBoxActivity::class.java)
    ).setup().get()

    private fun opened(activity: SearchBoxActivity): String {
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        return next.getStringExtra("weburl")!!
    }

    @Test
    fun aQueryOpensTheChosenEnginesPageAndGoesToTheTopOfTheHistory() {
        // The template's {{TERMS}} placeholder is where the query goes; search_history is a JSON
        // array of keyword objects.
        prefs.edit().putString("set_searchUrl", "https://m.sm.cn/s?ie=utf-8&q={{TERMS}}")
            .putString("search_history", """[{"keyword":"天气"},{"keyword":"xs browser"}]""").commit()
        val activity = open()
        // Labels appear in the stored order.
        assertEquals(listOf("天气", "xs browser"), activity.history())

        activity.findViewById<EditText>(R.id.search_input).setText("xs browser")
        activity.findViewById<View>(R.id.search_btn).performClick()

        // The query replaces {{TERMS}} form-encoded, so the space becomes a plus.
        assertEquals("https://m.sm.cn/s?ie=utf-8&q=xs+browser", opened(activity))
        // A second activity reads the stored history: the repeated keyword moves to the front and
        // is not added twice.
        assertEquals(listOf("xs browser", "天气"), open().history())
    }

    private fun SearchBoxActivity.history(): List<String> {
        val layout = findViewById<android.view.ViewGroup>(R.id.search_history_layout)
        // Every child is cast to TextView, so any other kind of child in the layout fails the
        // test.
        return (0 until layout.childCount).map { (layout.getChildAt(it) as TextView).text.toString() }
    }

    @Test
    fun thePageAddressPassedInOrATypedUrlOpensAsItIs() {
        val activity = open(Intent().putExtra("weburl", "https://example.com/a?b=1"))
        // A passed address is placed in the input unchanged, and searching opens it as is.
        assertEquals("https://example.com/a?b=1", activity.findViewById<EditText>(R.id.search_input).text.toString())
        activity.findViewById<View>(R.id.search_btn).performClick()
        assertEquals("https://example.com/a?b=1", opened(activity))

        val typed = open()
        typed.findViewById<EditText>(R.id.search_input).setText("www.example.com")
        typed.findViewById<View>(R.id.search_btn).performClick()
        // A bare host gains an http scheme and nothing else, with no trailing slash.
        assertEquals("http://www.example.com", opened(typed))
    }

    @Test
    fun theHotRankingShowsTheServersEntriesAndARowSearchesWithTheDefaultEngine() {
        val activity = open()
        val list = activity.findViewById<RecyclerView>(R.id.search_hot_lv)
        backend.await { list.adapter?.itemCount == 4 }
        // The short idle lets the four rows be laid out so their view holders exist.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(4, list.childCount)
        val row = list.findViewHolderForAdapterPosition(2)!!.itemView
        // Position 2 shows rank 3, so the rank is one-based, with two spaces before the keyword.
        assertEquals("3  冬季流感预防", row.findViewById<TextView>(R.id.search_hot_tv).text.toString())
        assertEquals("754120关注数", row.findViewById<TextView>(R.id.search_hot_num).text.toString())

        row.performClick()
        // No engine is seeded here, so the default engine's address is used, with the keyword
        // percent-encoded as UTF-8.
        assertEquals("https://www.baidu.com/s?ie=utf-8&wd=%E5%86%AC%E5%AD%A3%E6%B5%81%E6%84%9F%E9%A2%84%E9%98%B2", opened(activity))
        // Searching from a row stores the keyword as the only history entry.
        assertEquals("""[{"keyword":"冬季流感预防"}]""", prefs.getString("search_history", null))
    }

    @Test
    fun typedTextListsTheServersSuggestionsForIt() {
        // MainActivity is started first because it fetches and stores searchKeyApi, which the
        // suggestions need.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        backend.await { prefs.getString("searchKeyApi", "")!!.isNotEmpty() }
        val activity = open()
        activity.findViewById<EditText>(R.id.search_input).setText("天气")
        val suggestions = activity.findViewById<ListView>(R.id.search_suggest_lv)
        backend.await { suggestions.visibility == View.VISIBLE }
        // The suggestions are listed in the order the server gave them.
        assertEquals(listOf("天气预报", "北京天气", "天气转暖"), (0 until suggestions.count).map { suggestions.getItemAtPosition(it) })
    }
}
