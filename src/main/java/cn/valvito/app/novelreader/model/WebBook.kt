/*
 * Fetches pages through AnalyzeUrl and parses them with Jsoup, using the response URL as the base
 * so relative links resolve. NovelController's rule parsers then read each parsed document.
 * loadChapterList relies on the ruleCode and tocUrl that loadBook fills in.
 */
package cn.valvito.app.novelreader.model

import android.net.Uri
import cn.valvito.app.novelreader.data.entities.Book
import cn.valvito.app.novelreader.data.entities.BookChapter
import cn.valvito.app.novelreader.help.AnalyzeUrl
import cn.valvito.app.novelreader.help.NovelController
import cn.valvito.app.novelreader.help.coroutine.Coroutine
import org.jsoup.Jsoup
import org.jsoup.nodes.Document

/**
 * Reads a book from its site with the rule NovelController holds for the site's host.
 */
class WebBook {

    /** Fills in the book's rule, details and chapter menu address from its page. */
    fun loadBook(book: Book): Coroutine<Book> = Coroutine.async {
        // A URL without a host is looked up with the empty host.
        val code = NovelController.instance.findRuleCodeByHost(Uri.parse(book.bookUrl).host ?: "")
        val doc = load(book.bookUrl, book)
        with(NovelController.instance) {
            book.ruleCode = code
            book.name = parseBookName(code, doc) ?: ""
            book.author = parseBookAuthor(code, doc)
            book.kind = parseBookKind(code, doc)
            book.intro = parseBookIntro(code, doc)
            book.coverUrl = parseBookCoverUrl(code, doc, book.bookUrl)
            // When the page has no separate menu link, the book page itself serves as the menu.
            book.tocUrl = parseChapterMenuUrl(code, doc, book.bookUrl) ?: book.bookUrl
        }
        book
    }

    /** The chapters of the book's menu, over all its pages, numbered in order; sets the book's chapter count. */
    fun loadChapterList(book: Book): Coroutine<List<BookChapter>> = Coroutine.async {
        val chapters = ArrayList<BookChapter>()
        val pages = HashSet<String>()
        var url = book.tocUrl ?: book.bookUrl
        // add returns false for a page already loaded, so a next link that points back to a seen
        // page ends the loop instead of cycling.
        while (pages.add(url)) {
            val doc = load(url, book)
            chapters += NovelController.instance.parseChapterList(book.ruleCode, doc, url)
            url = NovelController.instance.parseChapterMenuNextUrl(book.ruleCode, doc, url) ?: break
        }
        // Numbering runs after all pages are joined, so indices run on across pages. Three
        // chapters on the first page and two on the second give indices 0 to 4.
        chapters.forEachIndexed { i, chapter ->
            chapter.bookUrl = book.bookUrl
            chapter.index = i
        }
        book.totalChapterNum = chapters.size
        chapters
    }

    private suspend fun load(url: String, book: Book): Document {
        val res = AnalyzeUrl(url, book).getResponseAwait()
        // A failed fetch throws, so the enclosing Coroutine fails and its onSuccess blocks do not
        // run.
        return Jsoup.parse(res.content ?: throw IllegalStateException("no page at $url"), res.url)
    }
}
