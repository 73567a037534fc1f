package app.widget.dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog

/**
 * The app's two-button confirm dialog: title, message, a positive and a negative button.
 */
class AlertDialogBuilder(context: Context?) : AlertDialog.Builder(context!!)
