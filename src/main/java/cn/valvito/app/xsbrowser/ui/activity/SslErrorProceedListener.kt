/*
 * Dialog button listener that closes the dialog, then tells the SSL error handler to proceed,
 * continuing the load despite the certificate error.
 */
package cn.valvito.app.xsbrowser.ui.activity

import android.content.DialogInterface
import com.tencent.smtt.export.external.interfaces.SslErrorHandler

/**
 * SSL证书错误，继续操作监听事件
 */
class SslErrorProceedListener(private val handler: SslErrorHandler) :
    DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        handler.proceed()
    }
}
