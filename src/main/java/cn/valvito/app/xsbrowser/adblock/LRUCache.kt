/*
 * Map that evicts its least recently accessed entry once an insertion pushes size past cacheSize,
 * handing the evicted value to an optional listener.
 */
package cn.valvito.app.xsbrowser.adblock

class LRUCache<K, V>(
        var cacheSize: Int,
        private val listener: OnCacheOverFlowListener<V>? = null
) : LinkedHashMap<K, V>(cacheSize, 0.75f, true) {

    override fun removeEldestEntry(eldest: MutableMap.MutableEntry<K, V>): Boolean {
        val res = this.size > cacheSize
        if (res) listener?.onCacheOverflow(eldest.value)
        return res
    }

    interface OnCacheOverFlowListener<V> {
        fun onCacheOverflow(value: V)
    }

}
