package cn.valvito.app.xsbrowser.mvp.model.beans

import org.litepal.crud.LitePalSupport

/**
 * A saved page, stored through LitePal; icon is the drawable the favorites list shows for it.
 */
class Favorite(
    var title: String?,
    var url: String?,
    var icon: Int?,
    var id: Long?
) : LitePalSupport()
