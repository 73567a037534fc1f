/*
 * Dialog click listener that only dismisses the dialog, whichever button was pressed.
 */
package cn.valvito.app.xsbrowser.ui.activity

import android.content.DialogInterface

// 关闭对话框按钮监听事件
object DialogDismissNoopListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
