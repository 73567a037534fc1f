/*
 * A list item that carries no data: each override only calls the YashaItem default, so diffing,
 * change payloads, cleanup and view type behave exactly as the interface defines them.
 */
package cn.valvito.app.xsbrowser.mvp.model.beans

import zlc.season.sange.Differ
import zlc.season.yasha.YashaItem

class DownEmptyItem : YashaItem {
    override
    fun areContentsTheSame(other: Differ): Boolean {
        return super.areContentsTheSame(other)
    }

    override
    fun areItemsTheSame(other: Differ): Boolean {
        return super.areItemsTheSame(other)
    }

    override
    fun cleanUp() {
        super.cleanUp()
    }

    override
    fun getChangePayload(other: Differ): Any? {
        return super.getChangePayload(other)
    }

    override
    fun viewType(): Int {
        return super.viewType()
    }
}
