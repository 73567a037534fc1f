/*
 * Runs the novel reader against the backend replacement. The tests cover the service that syncs
 * rule files and books, the chapter list, the reader, and the resolving of next-chapter links.
 * Robolectric only records startService calls, so each test runs the started NovelService by hand
 * through runStartedService. It then waits until the rules are stored or until NovelController
 * maps the demo host to demo_book; every later step depends on that order. Database work goes
 * through db on the IO dispatcher, and the tables are emptied after each test, so stored books and
 * rules never carry over.
 */
package cn.valvito.app.novelreader

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.valvito.app.novelreader.data.AppDatabase
import cn.valvito.app.novelreader.data.entities.Book
import cn.valvito.app.novelreader.data.entities.BookChapter
import cn.valvito.app.novelreader.data.entities.InitBook
import cn.valvito.app.novelreader.help.NovelController
import cn.valvito.app.novelreader.service.NovelService
import cn.valvito.app.novelreader.ui.chapterlist.ChapterListActivity
import cn.valvito.app.novelreader.ui.read.ReadBookActivity
import cn.valvito.app.xsbrowser.BackendRule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.jsoup.Jsoup
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Rule as JUnitRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON) // the app starts, and syncs the novel rules, once the replacement answers
class NovelReaderTest {

    @get:JUnitRule
    val backend = BackendRule()

    /**
     * Lazy, so the application is first requested inside a test, after the rule has started the
     * server.
     */
    private val app by lazy { RuntimeEnvironment.getApplication() }
    private val bookUrl = "https://api.novels.example/book/1/index.html"

    /** Room refuses the main thread, which the test runs on. */
    private fun <T> db(block: AppDatabase.() -> T): T = runBlocking(Dispatchers.IO) { AppDatabase.instance.block() }

    /** Runs the service Android would start for the last startService call. */
    private fun runStartedService(): NovelService {
        backend.await { shadowOf(app).peekNextStartedService() != null }
        // Builds the service from the recorded intent and delivers one start command with start id
        // 1, as the system would.
        return Robolectric.buildService(NovelService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1).get()
    }

    @After
    fun emptyDatabase() = db { clearAllTables() }

    @Test
    fun aRuleFileUpdateStoresItsRulesAndThenABookUpdateStoresTheBookAndItsChapters() {
        runStartedService()
        // finished turns true only once the rule file's rules are stored; before the file row
        // exists, ?. gives null, which also keeps the wait going.
        backend.await { db { ruleFileDao().getRuleFile("demo_sites")?.finished } == true }
        val rules = db { ruleDao().all }.sortedBy { it.novelRuleCode }
        // Sorting by code fixes the order; both rules come from the single file demo_sites.
        assertEquals(listOf("demo_book", "other_book"), rules.map { it.novelRuleCode })
        assertEquals(listOf("demo_sites", "demo_sites"), rules.map { it.ruleFileKey })
        assertEquals("ul.chapters a", rules[0].chapterList)
        // Book updates need the host mapped to a rule code, so the mapping is awaited as well.
        backend.await { NovelController.instance.findRuleCodeByHost("api.novels.example") == "demo_book" }

        // The book is given only by URL; the update fills in its name, author, kind, rule code and
        // cover from the backend pages.
        NovelService.startUpdateBook(app, InitBook(true, Book(bookUrl)))
        runStartedService()
        backend.await { ShadowToast.getTextOfLatestToast() == "书籍《山间小记》已自动加入阅读记录!" }
        val book = db { bookDao().getBook(bookUrl) }!!
        assertEquals(listOf("山间小记", "林青", "散文", "demo_book", "https://api.novels.example/book/1/cover.png"),
            listOf(book.name, book.author, book.kind, book.ruleCode, book.coverUrl))
        // The intro keeps the line break between its two lines.
        assertEquals("住在山脚下的一年，\n记下四季与邻人。", book.intro)
        assertEquals(3, book.totalChapterNum)
        // Chapters are stored per book URL under a zero-based index, here 0 to 2.
        val chapters = db { (0..2).map { bookChapterDao().getChapter(bookUrl, it)!! } }
        assertEquals(listOf("第一章 搬家", "第二章 春雨", "第三章 邻居"), chapters.map { it.title })
        assertEquals("https://api.novels.example/book/1/3.html", chapters[2].url)
    }

    @Test
    fun theChapterListShowsTheChaptersATapOpensTheReaderAndItsMenuReturnsThePickedIndex() {
        runStartedService()
        backend.await { NovelController.instance.findRuleCodeByHost("api.novels.example") == "demo_book" }
        db {
            // Stores the book directly at chapter index 1 of 3, so the list and reader are tested
            // without a network update.
            bookDao().insert(Book(bookUrl, "demo_book", "山间小记", durChapterIndex = 1, totalChapterNum = 3))
            // Builds three chapters with URLs 1.html to 3.html and indexes 0 to 2; each title
            // takes the i-th character of the numeral string, and the spread passes the array as
            // varargs.
            bookChapterDao().insert(*listOf("搬家", "春雨", "邻居").mapIndexed { i, t ->
                BookChapter("https://api.novels.example/book/1/${i + 1}.html", "第${"一二三"[i]}章 $t", bookUrl, i)
            }.toTypedArray())
        }

        // The list finds the book through its bookurl extra.
        val list = Robolectric.buildActivity(ChapterListActivity::class.java,
            Intent(app, ChapterListActivity::class.java).putExtra("bookurl", bookUrl).putExtra("from", "bookList")).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.recycler_view)
        // Waits for all three rows and the current-chapter line, which fill in asynchronously.
        backend.await { rows.childCount == 3 && list.findViewById<TextView>(R.id.tv_current_chapter_info).text.isNotEmpty() }
        assertEquals(listOf("第一章 搬家", "第二章 春雨", "第三章 邻居"), (0..2).map { (rows.getChildAt(it) as TextView).text.toString() })
        assertEquals("山间小记", list.findViewById<TextView>(R.id.novel_chapter_book).text.toString())
        // durChapterIndex 1 is the second chapter, so the one-based position shown is 2 of 3.
        assertEquals("第二章 春雨(2/3)", list.findViewById<TextView>(R.id.tv_current_chapter_info).text.toString())

        rows.getChildAt(1).performClick()
        val readIntent = shadowOf(list).nextStartedActivity
        assertEquals(ReadBookActivity::class.java.name, readIntent.component!!.className)
        val reader = Robolectric.buildActivity(ReadBookActivity::class.java, readIntent).setup().get()
        val content = reader.findViewById<TextView>(R.id.novel_read_content)
        backend.await { content.text.isNotEmpty() }
        assertEquals("第二章 春雨", reader.findViewById<TextView>(R.id.novel_read_title).text.toString())
        assertEquals("三月的雨一连下了七天。\n屋檐下的燕子窝里多了四只小燕子。", content.text.toString())

        // The reader's menu opens the chapter list for a result; tapping its third row finishes it
        // with RESULT_OK and index 2.
        reader.findViewById<TextView>(R.id.novel_read_menu).performClick()
        val request = shadowOf(reader).nextStartedActivityForResult
        val pick = Robolectric.buildActivity(ChapterListActivity::class.java, request.intent).setup().get()
        val pickRows = pick.findViewById<RecyclerView>(R.id.recycler_view)
        backend.await { pickRows.childCount == 3 }
        pickRows.getChildAt(2).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(pick).resultCode)
        assertEquals(2, shadowOf(pick).resultIntent.getIntExtra("index", -1))

        // Passing the result back makes the reader load chapter index 2, so the wait is for the
        // content to change to that chapter's text.
        shadowOf(reader).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(pick).resultIntent)
        backend.await { content.text.startsWith("隔壁") }
        assertEquals("第三章 邻居", reader.findViewById<TextView>(R.id.novel_read_title).text.toString())
    }

    @Test
    fun theServiceStopsOnlyOnceItsRuleOrBookUpdateIsStored() {
        val rules = runStartedService()
        // The rules service stops itself, and by then the rule file is already marked finished.
        backend.await { shadowOf(rules).isStoppedBySelf }
        assertEquals(true, db { ruleFileDao().getRuleFile("demo_sites")?.finished })
        backend.await { NovelController.instance.findRuleCodeByHost("api.novels.example") == "demo_book" }

        // The update with false still stores the book, which its chapter count confirms.
        NovelService.startUpdateBook(app, InitBook(false, Book(bookUrl)))
        val books = runStartedService()
        backend.await { shadowOf(books).isStoppedBySelf }
        assertEquals(3, db { bookDao().getBook(bookUrl) }?.totalChapterNum)
    }

    @Test
    fun anOfflineStartKeepsTheStoredRuleFiles() {
        runStartedService()
        backend.await { db { ruleFileDao().getRuleFile("demo_sites")?.finished } == true }
        // Points the backend at an address where nothing answers, so the new rule-file sync fails.
        System.setProperty("xsbrowser.backend", "http://127.0.0.1:1")
        NovelController.initRuleFile()
        // Waits one second of real time for the failing sync to run its course.
        Thread.sleep(1000)
        assertEquals(listOf("demo_sites"), db { ruleFileDao().all }.map { it.fileKey })
    }

    @Test
    fun aDotSlashLinkResolvesInThePagesFolder() {
        runStartedService()
        backend.await { NovelController.instance.findRuleCodeByHost("api.novels.example") == "demo_book" }
        val page = Jsoup.parse("<a class=\"next\" href=\"./3.html\">下一章</a>")
        // A ./ link resolves against the chapter page's folder: ./3.html on .../book/1/2.html
        // gives .../book/1/3.html.
        assertEquals("https://api.novels.example/book/1/3.html",
            NovelController.instance.parseChapterNextUrl("demo_book", page, "https://api.novels.example/book/1/2.html"))
    }
}
