package cn.valvito.app.xsbrowser.mvp.model.beans

import org.litepal.crud.LitePalSupport

/**
 * A visited page, stored through LitePal, with the day of the visit as yyyyMMdd. In the history list
 * a row with tag true is a day header (今天, 昨天, 更早以前), never stored.
 */
class History(var tag: Boolean, var title: String?, var url: String?, var date: String?, var id: Long?) :
    LitePalSupport()
