/*
 * Reads and writes chapter rows with raw SQL through the RoomDatabase: a batch insert, a lookup by
 * book and position, and an observed list per book. Every query turns rows into BookChapter
 * objects through the one cursor mapper at the end.
 */
package cn.valvito.app.novelreader.data.dao

import android.database.Cursor
import androidx.lifecycle.LiveData
import androidx.room.RoomDatabase
import cn.valvito.app.novelreader.data.entities.BookChapter

/**
 * The `chapters` table (written by hand: the build runs no Room annotation processor).
 */
class BookChapterDao(private val db: RoomDatabase) {

    fun insert(vararg chapters: BookChapter) = db.runInTransaction {
        // One compiled statement is rebound for each chapter inside a single transaction, so the
        // batch is stored all or nothing.
        val statement = db.compileStatement("INSERT OR REPLACE INTO `chapters` (`url`,`title`,`bookUrl`,`index`) VALUES (?,?,?,?)")
        chapters.forEach {
            statement.bindString(1, it.url)
            statement.bindString(2, it.title)
            statement.bindString(3, it.bookUrl)
            statement.bindLong(4, it.index.toLong())
            statement.executeInsert()
        }
    }

    fun getChapter(bookUrl: String, index: Int): BookChapter? =
        db.query("SELECT * FROM chapters WHERE bookUrl = ? AND `index` = ?", arrayOf(bookUrl, index))
            .use { if (it.moveToFirst()) it.chapter() else null }

    /** The book's chapters in menu order, queried again whenever the table changes. */
    fun observeByBook(bookUrl: String): LiveData<List<BookChapter>> =
        db.invalidationTracker.createLiveData(arrayOf("chapters"), false) {
            // Runs again after every change to the chapters table, including changes that belong
            // to other books.
            db.query("SELECT * FROM chapters WHERE bookUrl = ? ORDER BY `index`", arrayOf(bookUrl)).use {
                val chapters = ArrayList<BookChapter>(it.count)
                while (it.moveToNext()) chapters.add(it.chapter())
                chapters
            }
        }

    private fun Cursor.chapter() = BookChapter(
        getString(getColumnIndexOrThrow("url")), getString(getColumnIndexOrThrow("title")),
        getString(getColumnIndexOrThrow("bookUrl")), getInt(getColumnIndexOrThrow("index"))
    )
}
