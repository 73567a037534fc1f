/*
 * Keeps one lazily created instance that stores a context through init and forwards getToken to a
 * private token method.
 */
package cn.valvito.app.xsbrowser.utils

import android.content.Context

class PushMessageManager private constructor() {
    private val TAG: String = "PushMessageManager"
    private var mContext: Context? = null


    /**
     * Calling this again replaces the stored context, and it returns the shared instance so calls
     * can chain.
     */
    fun init(context: Context): PushMessageManager {
        mContext = context
        return instance
    }

    fun getToken(){
        getHuaweiToken()
    }


    private fun getHuaweiToken() {

    }

    companion object {
        val instance: PushMessageManager by lazy { PushMessageManager() }
    }

}
