/*
 * Holds the chapter list's inputs across configuration changes. initData copies the two extras
 * from the starting intent, and a missing one becomes an empty string.
 */
package cn.valvito.app.novelreader.ui.chapterlist

import android.content.Intent
import androidx.lifecycle.ViewModel

/**
 * The book whose chapters the list shows, the chapter to mark, and where the list was opened from
 * ("bookList": a tap starts the reader; otherwise it returns the chapter's index).
 */
class ChapterListViewModel : ViewModel() {
    var bookUrl = ""
    var from = ""
    var durChapterIndex = 0

    fun initData(intent: Intent) {
        bookUrl = intent.getStringExtra("bookurl") ?: ""
        from = intent.getStringExtra("from") ?: ""
    }
}
