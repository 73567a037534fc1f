/*
 * Implements ValueCallback<String> with an empty onReceiveValue, so every received string is
 * dropped; the constructor arguments are not stored.
 */
package cn.valvito.app.xsbrowser.ui.activity

import com.tencent.smtt.sdk.ValueCallback

import kotlin.jvm.internal.Ref

internal class StringValueCallback<T>(ref: Ref.ObjectRef<T>, s: String) : ValueCallback<String> {
    override fun onReceiveValue(value: String) {

    }
}
