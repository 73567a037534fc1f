/*
 * Numeric error codes: 0 is the default, and 1002 to 1005 mark network, server, parse and unknown
 * failures. The network, server and parse codes are mutable JVM fields.
 */
package app.result.error

object ErrorCodes {

    /**
     * 默认错误代码
     */
    const val DEFAULT_CODE: Int = 0



    /**
     * Http网络错误
     */
    @JvmField
    var NETWORK_ERROR: Int = 1002

    /**
     * 服务器错误
     */
    @JvmField
    var SERVER_ERROR: Int = 1003


    /**
     * 解析错误
     */
    @JvmField
    var PARSE_ERROR: Int = 1004


    /**
     * 未知错误
     */
    const val UNKNOWN_ERROR: Int = 1005
}
