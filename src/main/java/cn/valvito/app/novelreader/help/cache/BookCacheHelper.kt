/*
 * Names chapter files and lists the files already cached for a book.
 */
package cn.valvito.app.novelreader.help.cache

import cn.valvito.app.novelreader.data.entities.Book
import cn.valvito.app.novelreader.data.entities.BookChapter
import cn.valvito.app.xsbrowser.BrowserApplication
import java.io.File

/**
 * The chapters of a book kept on disk, one file a chapter in the book's folder under files/book_cache.
 */
object BookCacheHelper {

    /**
     * Zero-padded so the names sort in chapter order, for example index 7 gives 00007.txt.
     */
    fun formatChapterName(chapter: BookChapter): String = String.format("%05d.txt", chapter.index)

    /**
     * The folder is named by the bookUrl's hashCode. A missing folder gives an empty list.
     */
    fun getChapterFileNames(book: Book): Collection<String> =
        File(BrowserApplication.contextDelegate.filesDir, "book_cache/${book.bookUrl.hashCode()}").list()?.toList() ?: emptyList()
}
