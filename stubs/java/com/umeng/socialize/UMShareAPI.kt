// Stand-in for Umeng share's com.umeng.socialize.UMShareAPI (Umeng is not served).
package com.umeng.socialize

import android.content.Context
import android.content.Intent

class UMShareAPI private constructor() {

    /** Shares go through Android's chooser, which hands back no result to deliver. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    companion object {
        private val api = UMShareAPI()

        @JvmStatic
        fun get(context: Context): UMShareAPI = api
    }
}
