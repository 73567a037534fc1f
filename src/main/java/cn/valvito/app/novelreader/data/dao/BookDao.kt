/*
 * Maps books rows to Book objects and back. insert and update share values(), which names every
 * column, and book() reads the columns back by name.
 */
package cn.valvito.app.novelreader.data.dao

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase
import cn.valvito.app.novelreader.data.entities.Book

/**
 * The `books` table (written by hand: the build runs no Room annotation processor).
 */
class BookDao(private val db: RoomDatabase) {

    fun getBook(bookUrl: String): Book? =
        db.query("SELECT * FROM books WHERE bookUrl = ?", arrayOf(bookUrl)).use { if (it.moveToFirst()) it.book() else null }

    /**
     * With CONFLICT_REPLACE, inserting a book whose bookUrl already exists overwrites the whole
     * row.
     */
    fun insert(book: Book) = db.runInTransaction {
        db.openHelper.writableDatabase.insert("books", SQLiteDatabase.CONFLICT_REPLACE, values(book))
    }

    fun update(book: Book) = db.runInTransaction {
        // Changes only the row with the book's bookUrl, and writes nothing if there is no such
        // row.
        db.openHelper.writableDatabase.update("books", SQLiteDatabase.CONFLICT_ABORT, values(book), "bookUrl = ?", arrayOf(book.bookUrl))
    }

    private fun values(book: Book) = ContentValues().apply {
        put("bookUrl", book.bookUrl)
        put("ruleCode", book.ruleCode)
        put("name", book.name)
        put("author", book.author)
        put("kind", book.kind)
        put("intro", book.intro)
        put("coverUrl", book.coverUrl)
        put("tocUrl", book.tocUrl)
        put("durChapterIndex", book.durChapterIndex)
        put("durChapterTitle", book.durChapterTitle)
        put("totalChapterNum", book.totalChapterNum)
    }

    /**
     * The !! on bookUrl and name holds because both columns are declared NOT NULL.
     */
    private fun Cursor.book() = Book(
        text("bookUrl")!!, text("ruleCode"), text("name")!!, text("author"), text("kind"), text("intro"),
        text("coverUrl"), text("tocUrl"), getInt(getColumnIndexOrThrow("durChapterIndex")), text("durChapterTitle"),
        getInt(getColumnIndexOrThrow("totalChapterNum"))
    )

    private fun Cursor.text(column: String): String? = getString(getColumnIndexOrThrow(column))
}
