/*
 * Binds a book's chapters to rows that are each a single TextView. A row shows the chapter's
 * title. It is selected when the chapter's index equals the callback's current index, and
 * activated when its cache file name is in cacheFileNames. A tap on the row goes to the callback.
 * setItems swaps the whole list and redraws every row, while the cache set is read only as a row
 * binds.
 */
package cn.valvito.app.novelreader.ui.chapterlist

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.valvito.app.novelreader.R
import cn.valvito.app.novelreader.data.entities.BookChapter
import cn.valvito.app.novelreader.help.cache.BookCacheHelper
import java.util.Collections

/**
 * The chapter titles; the current chapter is shown selected and a cached one activated.
 */
class ChapterListAdapter(context: Context, private val callback: Callback) :
    RecyclerView.Adapter<ChapterListAdapter.ViewHolder>() {

    private val inflater = LayoutInflater.from(context)
    private var items: List<BookChapter> = emptyList()

    /** Cache file names of the book's chapters, added to from background threads. */
    val cacheFileNames: MutableCollection<String> = Collections.synchronizedSet(HashSet())

    fun setItems(items: List<BookChapter>) {
        this.items = items
        // Rebinds every row, which is also how names added to cacheFileNames since the last bind
        // become visible.
        notifyDataSetChanged()
    }

    fun getActualItemCount() = items.size

    override fun getItemCount() = items.size

    /**
     * The layout's root must be a TextView, or the cast throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(inflater.inflate(R.layout.item_chapter_list, parent, false) as TextView)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val chapter = items[position]
        holder.title.text = chapter.title
        // Compares the chapter's own index rather than the row position, so the right row is
        // marked even when the list doesn't begin at index 0.
        holder.title.isSelected = chapter.index == callback.durChapterIndex()
        holder.title.isActivated = cacheFileNames.contains(BookCacheHelper.formatChapterName(chapter))
        holder.title.setOnClickListener { callback.openChapter(chapter) }
    }

    class ViewHolder(val title: TextView) : RecyclerView.ViewHolder(title)

    interface Callback {
        fun openChapter(bookChapter: BookChapter)
        fun durChapterIndex(): Int
    }
}
