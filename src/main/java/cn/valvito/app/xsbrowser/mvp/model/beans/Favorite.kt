package cn.valvito.app.xsbrowser.mvp.model.beans

import org.litepal.crud.LitePalSupport

/**
 * A favorited page, stored through LitePal: its title, address, icon (a drawable id) and row id.
 */
class Favorite(var title: String?, var url: String?, var icon: Int?, var id: Long?) : LitePalSupport()
