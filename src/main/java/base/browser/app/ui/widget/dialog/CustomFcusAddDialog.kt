/*
 * A plain dialog that sets the custom_fcus_add_dialog layout as its content when created and adds
 * no behaviour to its views.
 */
package base.browser.app.ui.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import cn.valvito.app.xsbrowser.R

/** Adds a shortcut: tabs of favorites, history and a manual URL and title. */
class CustomFcusAddDialog(context: Context) : Dialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.custom_fcus_add_dialog)
    }
}
