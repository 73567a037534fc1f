package cn.valvito.app.xsbrowser.net.exception

/**
 * The error codes under the name the cn.valvito screens use.
 */
typealias ErrorStatus = app.result.error.ErrorCodes
