// Stand-in for Umeng push's com.umeng.message.UmengNotifyClickActivity (Umeng is not served): the
// activity a push notification's tap opens; its intent is handed to onMessage.
package com.umeng.message

import android.app.Activity
import android.content.Intent
import android.os.Bundle

open class UmengNotifyClickActivity : Activity() {

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        onMessage(intent)
    }

    open fun onMessage(intent: Intent?) {
    }
}
