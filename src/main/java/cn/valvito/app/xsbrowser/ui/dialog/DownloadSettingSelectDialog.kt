/*
 * Builds the dialog with the MyDialog style and inflates its selection layout once, when the
 * dialog is constructed.
 */
package cn.valvito.app.xsbrowser.ui.dialog

import android.app.Dialog
import android.content.Context
import cn.valvito.app.xsbrowser.R

/**
 * 同时下载任务数目的选择框: rows one to five; the caller hooks the rows and shows the current
 * count's marker.
 */
class DownloadSettingSelectDialog(context: Context) : Dialog(context, R.style.MyDialog) {
    init {
        setContentView(R.layout.dialog_download_setting_select)
    }
}
