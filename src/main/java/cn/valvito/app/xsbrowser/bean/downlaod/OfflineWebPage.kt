package cn.valvito.app.xsbrowser.bean.downlaod

import org.litepal.crud.LitePalSupport

/** A web page saved for offline reading, stored through LitePal; filePath is the saved file. */
class OfflineWebPage(
    var fileName: String?,
    var filePath: String?,
    var fileSize: Long,
    var id: Long?
) : LitePalSupport()
