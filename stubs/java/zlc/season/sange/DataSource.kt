// Stand-in for Sange (zlc.season.sange, JitPack only): the items of a list, loaded a page at a time
// (loadInitial when the list is shown, loadAfter when its last row is shown), changed on the main thread.
package zlc.season.sange

import android.os.Handler
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView

interface Differ {
    fun areItemsTheSame(other: Differ): Boolean = this == other

    fun areContentsTheSame(other: Differ): Boolean = this == other

    fun getChangePayload(other: Differ): Any? = null
}

interface Cleanable {
    /** Called when the item leaves the list. */
    fun cleanUp() {}
}

open class DataSource<T> {
    interface LoadCallback<T> {
        fun setResult(data: List<T>?)
    }

    private val items = ArrayList<T>()
    private val main = Handler(Looper.getMainLooper())
    private var loading = false
    private var hasMore = true
    internal var adapter: RecyclerView.Adapter<*>? = null

    open fun loadInitial(loadCallback: LoadCallback<T>) {}

    open fun loadAfter(loadCallback: LoadCallback<T>) {}

    fun addItem(t: T) {
        items.add(t)
        adapter?.notifyItemInserted(items.size - 1)
    }

    fun removeItem(t: T) {
        val position = items.indexOf(t)
        require(position >= 0) { "Item not in the list" }
        items.removeAt(position)
        (t as? Cleanable)?.cleanUp()
        adapter?.notifyItemRemoved(position)
    }

    fun itemSize() = items.size

    internal fun item(position: Int) = items[position]

    internal fun load(initial: Boolean) {
        loading = true
        val callback = object : LoadCallback<T> {
            override fun setResult(data: List<T>?) {
                main.post {
                    loading = false
                    hasMore = !data.isNullOrEmpty()
                    val start = items.size
                    items.addAll(data.orEmpty())
                    adapter?.notifyItemRangeInserted(start, data.orEmpty().size)
                }
            }
        }
        if (initial) loadInitial(callback) else loadAfter(callback)
    }

    internal fun onBound(position: Int) {
        if (position == items.size - 1 && hasMore && !loading) load(false)
    }
}
