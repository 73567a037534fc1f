package app.result.error

/**
 * ErrorHandler under the names SettingPresenter uses.
 */
object ErrorMappers {

    fun mapError(e: Throwable): String = ErrorHandler.map(e)

    fun defaultCode(): Int = ErrorHandler.defaultMessage()
}
