/*
 * The code is kept in shared state, so a caller must read errorCode right after handleException,
 * before another error replaces it.
 */
package cn.valvito.app.xsbrowser.net.exception

import app.result.error.ErrorCodes
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonEncodingException
import retrofit2.HttpException
import java.io.IOException

/**
 * Turns a request's error into a message for the user, and keeps its ErrorCodes code in errorCode.
 */
object ExceptionHandle {

    /**
     * The code of the error handled last.
     */
    var errorCode: Int = ErrorCodes.UNKNOWN_ERROR
        /**
         * Only handleException writes it; before any error it is UNKNOWN_ERROR.
         */
        private set

    /**
     * For a 404 response the message is 服务器异常(404) with SERVER_ERROR; a timeout, being an
     * IOException, gives NETWORK_ERROR.
     */
    fun handleException(e: Throwable): String {
        // JsonEncodingException is an IOException, so the parse errors are tested first.
        val (code, message) = when (e) {
            is HttpException -> ErrorCodes.SERVER_ERROR to "服务器异常(${e.code()})"
            is JsonDataException, is JsonEncodingException -> ErrorCodes.PARSE_ERROR to "数据解析异常"
            is IOException -> ErrorCodes.NETWORK_ERROR to "网络连接异常"
            else -> ErrorCodes.UNKNOWN_ERROR to "未知错误"
        }
        errorCode = code
        return message
    }
}
