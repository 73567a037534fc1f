// Stand-in for Yasha (zlc.season.yasha, JitPack only): a RecyclerView adapter over a Sange data source
// whose rows are declared per item class (layout, bind, attach, detach) through a small DSL.
package zlc.season.yasha

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import zlc.season.sange.Cleanable
import zlc.season.sange.DataSource
import zlc.season.sange.Differ

interface YashaItem : Differ, Cleanable {
    fun viewType(): Int = this::class.hashCode()
}

open class YashaDataSource : DataSource<YashaItem>()

class YashaScope<T : YashaItem>(val containerView: View) {
    lateinit var data: T
}

class YashaItemDsl<T : YashaItem> {
    internal var layout = 0
    internal var bind: YashaScope<T>.() -> Unit = {}
    internal var attach: YashaScope<T>.() -> Unit = {}
    internal var detach: YashaScope<T>.() -> Unit = {}

    fun res(res: Int) {
        layout = res
    }

    fun onBind(block: YashaScope<T>.() -> Unit) {
        bind = block
    }

    fun onAttach(block: YashaScope<T>.() -> Unit) {
        attach = block
    }

    fun onDetach(block: YashaScope<T>.() -> Unit) {
        detach = block
    }

    /** Renders the items whose viewType() is [viewType] with this declaration. */
    @Suppress("UNCHECKED_CAST")
    fun prepare(viewType: Int, adapter: YashaAdapter) {
        adapter.renders[viewType] = this as YashaItemDsl<YashaItem>
    }
}

class YashaDsl(val adapter: YashaAdapter) {
    inline fun <reified T : YashaItem> renderItem(block: YashaItemDsl<T>.() -> Unit) {
        YashaItemDsl<T>().apply(block).prepare(T::class.hashCode(), adapter)
    }
}

class YashaAdapter(private val dataSource: YashaDataSource) : RecyclerView.Adapter<YashaAdapter.Holder>() {
    internal val renders = HashMap<Int, YashaItemDsl<YashaItem>>()

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val scope = YashaScope<YashaItem>(view)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        dataSource.adapter = this
        if (dataSource.itemSize() == 0) dataSource.load(true)
    }

    override fun getItemCount() = dataSource.itemSize()

    override fun getItemViewType(position: Int) = dataSource.item(position).viewType()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val render = renders[viewType] ?: throw IllegalStateException("Not supported view type")
        return Holder(LayoutInflater.from(parent.context).inflate(render.layout, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.scope.data = dataSource.item(position)
        renders.getValue(holder.itemViewType).bind(holder.scope)
        dataSource.onBound(position)
    }

    override fun onViewAttachedToWindow(holder: Holder) = renders.getValue(holder.itemViewType).attach(holder.scope)

    override fun onViewDetachedFromWindow(holder: Holder) = renders.getValue(holder.itemViewType).detach(holder.scope)
}

fun RecyclerView.linear(dataSource: YashaDataSource, block: YashaDsl.() -> Unit) {
    layoutManager = LinearLayoutManager(context)
    adapter = YashaAdapter(dataSource).also { YashaDsl(it).block() }
}
