/*
 * Shows a book's table of contents and lets the user pick a chapter, either to start reading or to
 * send the choice back to the calling screen. On creation the activity prepares the window and
 * lets the view model read the launching intent. It then builds the list, wires clicks and loads
 * the book from the database off the main thread. Rows come from an observed database query.
 * Cached chapter file names collect in the adapter's set, and a bus event for each newly saved
 * chapter adds one name and refreshes that row.
 */
package cn.valvito.app.novelreader.ui.chapterlist

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.valvito.app.novelreader.data.AppDatabase
import cn.valvito.app.novelreader.R
import cn.valvito.app.novelreader.base.VMBaseActivity
import cn.valvito.app.novelreader.data.entities.Book
import cn.valvito.app.novelreader.data.entities.BookChapter
import cn.valvito.app.novelreader.help.cache.BookCacheHelper
import cn.valvito.app.novelreader.ui.read.ReadBookActivity
import cn.valvito.app.novelreader.utils.EventObserver
import cn.valvito.app.novelreader.utils.WindowHelper
import cn.valvito.app.novelreader.utils.obtainViewModel

import com.jeremyliao.liveeventbus.LiveEventBus

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChapterListActivity : VMBaseActivity<ChapterListViewModel>(R.layout.activity_chapter_list), ChapterListAdapter.Callback {

    lateinit var adapter: ChapterListAdapter
    private lateinit var mLayoutManager: LinearLayoutManager
    private var tocLiveData: LiveData<List<BookChapter>>? = null
    /**
     * Becomes true after the first list delivery, so later database updates do not pull the list
     * away from where the user has scrolled.
     */
    private var scrollToDurChapter = false
    private var book: Book? = null
    private val novel_chapter_book by lazy { findViewById<TextView>(R.id.novel_chapter_book) }
    private val tv_current_chapter_info by lazy { findViewById<TextView>(R.id.tv_current_chapter_info) }
    private val recycler_view by lazy { findViewById<RecyclerView>(R.id.recycler_view) }
    private val novel_btnBackup by lazy { findViewById<View>(R.id.novel_btnBackup) }

    override val viewModel: ChapterListViewModel
        get() = obtainViewModel(ChapterListViewModel::class.java)

    override fun durChapterIndex(): Int {
        return viewModel.durChapterIndex
    }

    /**
     * Events only matter once initBook has loaded the book: while book is null, and for chapters
     * of other books, they are ignored.
     */
    override fun observeLiveBus() {
        val observer = EventObserver<BookChapter> { chapter ->
            book?.bookUrl?.let { bookUrl ->
                if (chapter.bookUrl == bookUrl) {
                    adapter.cacheFileNames.add(BookCacheHelper.formatChapterName(chapter))
                    // The chapter index is used as the adapter position, which holds only while
                    // list order matches chapter index.
                    adapter.notifyItemChanged(chapter.index, true)
                }
            }
        }
        for (tag in arrayOf("saveContent")) {
            LiveEventBus.get(tag, BookChapter::class.java).observe(this, observer)
        }
    }

    /**
     * Order matters: initData must fill bookUrl and durChapterIndex before initBook reads them,
     * and the adapter must exist before initDoc or the bus observer use it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        WindowHelper.setup(window)
        viewModel.initData(intent)
        initRecyclerView()
        initView()
        initBook()
    }

    @SuppressLint("SetTextI18n")
    private fun initBook() {
        launch {
            withContext(Dispatchers.IO) {
                book = AppDatabase.instance.bookDao().getBook(viewModel.bookUrl)
            }
            // This runs even when no book was found, so the list still loads for the URL.
            initDoc()
            book?.let { book ->
                if (viewModel.durChapterIndex == 0) {
                    viewModel.durChapterIndex = book.durChapterIndex
                } else {
                    book.durChapterIndex = viewModel.durChapterIndex
                }
                novel_chapter_book.text = book.name
                withContext(Dispatchers.IO) {
                    val chapter = AppDatabase.instance.bookChapterDao()
                            .getChapter(book.bookUrl, viewModel.durChapterIndex)
                    book.durChapterTitle = chapter?.title
                    // The block runs on the IO dispatcher, so the label is set on the UI thread;
                    // it shows a one-based position, for example index 4 of 120 becomes "(5/120)".
                    runOnUiThread {
                        tv_current_chapter_info.text = "${book.durChapterTitle}(${book.durChapterIndex + 1}/${book.totalChapterNum})"
                    }
                }
                initCacheFileNames(book)
            }
        }
    }

    private fun initCacheFileNames(book: Book) {
        launch(Dispatchers.IO) {
            // The set is filled here on an IO thread while the bus observer adds to it on the main
            // thread; one range refresh then redraws every row.
            adapter.cacheFileNames.addAll(BookCacheHelper.getChapterFileNames(book))
            withContext(Dispatchers.Main) {
                adapter.notifyItemRangeChanged(0, adapter.getActualItemCount(), true)
            }
        }
    }

    private fun initDoc() {
        // Dropping the old observers stops a repeat call from attaching a second observer to the
        // query.
        tocLiveData?.removeObservers(this)
        tocLiveData = AppDatabase.instance.bookChapterDao().observeByBook(viewModel.bookUrl)
        tocLiveData?.observe(this, Observer<List<BookChapter>> { chapterList ->
            adapter.setItems(chapterList)
            if (!scrollToDurChapter) {
                mLayoutManager.scrollToPositionWithOffset(viewModel.durChapterIndex, 0)
                scrollToDurChapter = true
            }
        })
    }


    private fun initRecyclerView() {
        adapter = ChapterListAdapter(this, this)
        mLayoutManager = LinearLayoutManager(this)
        recycler_view.layoutManager = mLayoutManager
        recycler_view.adapter = adapter
    }

    private fun initView() {
        tv_current_chapter_info.setOnClickListener {
            mLayoutManager.scrollToPositionWithOffset(viewModel.durChapterIndex, 0)
        }
        novel_btnBackup.setOnClickListener {
            finish()
        }
    }

    override fun openChapter(bookChapter: BookChapter) {
        // Opened from the book list: start reading; otherwise hand the chapter index back to the caller
        if (viewModel.from.isNotEmpty() && viewModel.from == "bookList"){
            val intent = Intent(this, ReadBookActivity::class.java).apply {
                putExtra("bookurl", book?.bookUrl)
                putExtra("rulecode", book?.ruleCode)
                putExtra("chapterurl", bookChapter.url)
                putExtra("from", 3)
            }
            startActivity(intent)
        }else{
            // The caller reads the picked chapter under the "index" key.
            setResult(Activity.RESULT_OK, Intent().putExtra("index", bookChapter.index))
        }
        // Both branches close the list.
        finish()
    }
}
