/*
 * Dialog click listener that dismisses the dialog and takes no further action.
 */
package cn.valvito.app.xsbrowser.ui.activity

import android.content.DialogInterface

// 关闭对话框按钮监听事件
object DialogDismissOnlyListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
