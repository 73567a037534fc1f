/*
 * Caches child view lookups for one row. getView checks the SparseArray by id and calls
 * findViewById only on a miss; the setters and the click helper go through it or through itemView.
 */
package cn.valvito.app.xsbrowser.view.recyclerview

import android.util.SparseArray
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Row holder that finds each child view once and keeps it by id.
 */
class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val views = SparseArray<View>()

    @Suppress("UNCHECKED_CAST")
    fun <T : View> getView(viewId: Int): T {
        var view = views.get(viewId)
        if (view == null) {
            view = itemView.findViewById(viewId)
            // A null result is stored too, but it reads as a miss, so the next call looks the id
            // up again.
            views.put(viewId, view)
        }
        // The cast is unchecked, so asking for the wrong type fails with ClassCastException where
        // the caller uses the result.
        return view as T
    }

    fun setText(viewId: Int, text: CharSequence?) {
        getView<TextView>(viewId).text = text
    }

    fun setViewVisibility(viewId: Int, visibility: Int) {
        getView<View>(viewId).visibility = visibility
    }

    fun setOnItemClickListener(listener: View.OnClickListener) {
        itemView.setOnClickListener(listener)
    }
}
