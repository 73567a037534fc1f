package cn.valvito.app.xsbrowser.ui.activity

import com.tencent.smtt.sdk.ValueCallback

import j.f0.d.x

internal class StringValueCallback<T>(ref: x, s: String) : ValueCallback<String> {
    /**
     * The received string is discarded.
     */
    override fun onReceiveValue(value: String) {

    }
}
