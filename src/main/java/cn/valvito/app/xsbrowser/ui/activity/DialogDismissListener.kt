/*
 * Dialog click listener that dismisses the dialog for any button pressed.
 */
package cn.valvito.app.xsbrowser.ui.activity

import android.content.DialogInterface

object DialogDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
