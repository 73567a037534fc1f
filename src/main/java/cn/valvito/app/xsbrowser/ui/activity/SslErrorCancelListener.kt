/*
 * Dialog button listener that closes the dialog, then cancels the SSL error handler, so the load
 * with the certificate error does not continue.
 */
package cn.valvito.app.xsbrowser.ui.activity

import android.content.DialogInterface
import com.tencent.smtt.export.external.interfaces.SslErrorHandler

/**
 * SSL证书错误，取消按钮监听事件
 */
class SslErrorCancelListener(private val handler: SslErrorHandler) :
    DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        handler.cancel()
    }
}
