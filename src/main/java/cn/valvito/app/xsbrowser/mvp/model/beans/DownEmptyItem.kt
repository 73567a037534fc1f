package cn.valvito.app.xsbrowser.mvp.model.beans

import o.a.d.f_2
import o.a.e.YashaItem

/**
 * Every override only delegates to YashaItem's default, so this item behaves exactly like a plain
 * YashaItem.
 */
class DownEmptyItem : YashaItem {
    override
    fun areContentsTheSame(other: f_2): Boolean {
        return super.areContentsTheSame(other)
    }

    override
    fun areItemsTheSame(other: f_2): Boolean {
        return super.areItemsTheSame(other)
    }

    override
    fun cleanUp() {
        super.cleanUp()
    }

    override
    fun getChangePayload(other: f_2): Any? {
        return super.getChangePayload(other)
    }

    override
    fun viewType(): Int {
        return super.viewType()
    }
}
