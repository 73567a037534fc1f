/*
 * A list item with no behaviour of its own: both overrides return or call the YashaItem defaults.
 */
package cn.valvito.app.xsbrowser.bean.downlaod

import zlc.season.yasha.YashaItem

class DownEmptyItem :YashaItem {
    override fun cleanUp() {
        super.cleanUp()
    }

    override fun viewType(): Int {
        return super.viewType()
    }
}
