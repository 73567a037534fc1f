package app.result.error

import cn.valvito.app.xsbrowser.net.exception.ExceptionHandle

/**
 * ExceptionHandle under the names the app.presenter classes use.
 */
object ErrorHandler {

    /**
     * The user's message for the error; it also sets the code errorCode returns.
     */
    fun map(e: Throwable): String = ExceptionHandle.handleException(e)

    /**
     * The ErrorCodes code of the error mapped last.
     */
    fun errorCode(): Int = ExceptionHandle.errorCode
}
