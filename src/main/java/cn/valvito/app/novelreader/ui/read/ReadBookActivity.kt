/*
 * Loads a chapter page, parses it with Jsoup and fills the title and content views through the
 * book's rule. The first chapter comes from the starting intent. Later ones come back from the
 * chapter list as an index, which is looked up in the database on the IO dispatcher. All loading
 * runs in the activity's main-thread coroutine scope, and onDestroy cancels that scope.
 */
package cn.valvito.app.novelreader.ui.read

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import cn.valvito.app.novelreader.R
import cn.valvito.app.novelreader.data.AppDatabase
import cn.valvito.app.novelreader.help.AnalyzeUrl
import cn.valvito.app.novelreader.help.NovelController
import cn.valvito.app.novelreader.ui.chapterlist.ChapterListActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jsoup.Jsoup

/**
 * Shows a chapter of a book ("bookurl"): the page "chapterurl", its name and text as the book's rule
 * ("rulecode") reads them. The menu button opens the chapter list, whose pick is shown next.
 */
class ReadBookActivity : AppCompatActivity(), CoroutineScope by MainScope() {

    private lateinit var bookUrl: String
    /**
     * May stay null when the intent carries no rule, and is passed on to the parser as it is.
     */
    private var ruleCode: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_read_book)
        bookUrl = intent.getStringExtra("bookurl") ?: ""
        ruleCode = intent.getStringExtra("rulecode")
        findViewById<TextView>(R.id.novel_read_menu).setOnClickListener {
            // Request code 1 marks this pick in onActivityResult, and only bookUrl is passed
            // along.
            startActivityForResult(Intent(this, ChapterListActivity::class.java).putExtra("bookurl", bookUrl), 1)
        }
        // With no chapterurl extra, nothing is loaded until a chapter is picked.
        intent.getStringExtra("chapterurl")?.let { showChapter(it) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            launch {
                withContext(Dispatchers.IO) {
                    // A missing index extra falls back to chapter 0, and a lookup that finds
                    // nothing leaves the page as it is.
                    AppDatabase.instance.bookChapterDao().getChapter(bookUrl, data.getIntExtra("index", 0))
                }?.let { showChapter(it.url) }
            }
        }
    }

    private fun showChapter(url: String) = launch {
        val res = AnalyzeUrl(url).getResponseAwait()
        // A null body parses as an empty page, and the response URL is the base that relative
        // links in the page resolve against.
        val doc = Jsoup.parse(res.content ?: "", res.url)
        findViewById<TextView>(R.id.novel_read_title).text = NovelController.instance.parseChapterName(ruleCode, doc)
        findViewById<TextView>(R.id.novel_read_content).text = NovelController.instance.parseChapterContent(ruleCode, doc)
    }

    override fun onDestroy() {
        super.onDestroy()
        cancel()
    }
}
