/*
 * String ValueCallback whose received value, null included, is simply discarded.
 */
package cn.valvito.app.xsbrowser.ui.activity

import com.tencent.smtt.sdk.ValueCallback

object IgnoringStringCallback : ValueCallback<String> {
    override fun onReceiveValue(value: String?) {
        // Ignore.
    }
}
