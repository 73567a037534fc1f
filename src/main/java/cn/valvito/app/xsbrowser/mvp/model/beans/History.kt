package cn.valvito.app.xsbrowser.mvp.model.beans

import org.litepal.crud.LitePalSupport

/**
 * A visited page, stored through LitePal. date is the visit day as yyyyMMdd. tag true marks a
 * day-group heading in the history list, which is never stored.
 */
class History(
    var tag: Boolean,
    var title: String?,
    var url: String?,
    var date: String?,
    var id: Long?
) : LitePalSupport()
