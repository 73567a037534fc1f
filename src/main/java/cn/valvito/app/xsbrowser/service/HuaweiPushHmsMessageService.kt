/*
 * Declares an empty class with no supertype, members or behavior.
 */
package cn.valvito.app.xsbrowser.service

class HuaweiPushHmsMessageService
