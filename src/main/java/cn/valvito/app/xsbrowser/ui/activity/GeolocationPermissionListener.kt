/*
 * Turns a runtime permission result into an answer on the web view's geolocation callback for the
 * stored origin. It acts only when the result's bundle marks it as coming from intention 96.
 */
package cn.valvito.app.xsbrowser.ui.activity

import android.content.pm.PackageManager
import android.os.Bundle
import cn.valvito.app.permission.PermissionResultListener
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback

/**
 * 地理位置权限的同意和拒绝的回调
 */
class GeolocationPermissionListener(
    private val callback: GeolocationPermissionsCallback?,
    private val origin: String?
) : PermissionResultListener {

    override fun onRequestPermissionsResult(permissions: Array<String>, grantResults: IntArray, bundle: Bundle?) {
        // A missing bundle or key yields 0, so such results never reach the callback.
        val fromIntention = bundle?.getInt("KEY_FROM_INTENTION", 0) ?: 0
        if (fromIntention == 96) {
            // all() is true for an empty array, so no results counts as allowed; the final false
            // asks not to retain the choice.
            if (grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                callback?.invoke(origin, true, false)
            } else {
                callback?.invoke(origin, false, false)
            }
        }
    }
}
