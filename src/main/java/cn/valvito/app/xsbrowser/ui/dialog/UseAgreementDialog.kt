/*
 * An agreement prompt that reuses the privacy dialog layout, with the agreement text placed in its
 * content view. Both buttons dismiss first and then report the choice to the one registered
 * callback.
 */
package cn.valvito.app.xsbrowser.ui.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import cn.valvito.app.xsbrowser.R

/**
 * Asks to accept the user agreement (the privacy dialog's layout); each button closes it and tells
 * the call back which was chosen.
 */
class UseAgreementDialog(context: Context) : AppCompatDialog(context) {

    interface DialogCallBack {
        fun onAgree()

        fun onDisagree()
    }

    /**
     * Only one callback is kept. A later setCallBack replaces it, and with none set the buttons
     * only close the dialog.
     */
    private var callBack: DialogCallBack? = null

    init {
        setContentView(R.layout.privacy_dialog)
        // The !! throws if the layout has no view with this id.
        findViewById<TextView>(R.id.tv_content)!!.setText(R.string.use_agreement_content)
        findViewById<View>(R.id.tv_cancel)!!.setOnClickListener {
            dismiss()
            callBack?.onDisagree()
        }
        findViewById<View>(R.id.tv_agree)!!.setOnClickListener {
            dismiss()
            callBack?.onAgree()
        }
    }

    fun setCallBack(callBack: DialogCallBack) {
        this.callBack = callBack
    }
}
