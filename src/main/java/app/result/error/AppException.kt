/*
 * A runtime exception with an optional error code: the wrapping constructor sets the code, and the
 * message-only constructor leaves it null.
 */
package app.result.error

/**
 * 网络任务异常处理
 */
class AppException : RuntimeException {


    var code: Int? = null



    constructor(throwable: Throwable, code: Int) : super(throwable) {
        this.code = code
    }


    constructor(message: String) : super(message)
}
