/*
 * Callback for the outcome of a permission request. permissions and grantResults are parallel
 * arrays, with one result for each requested permission.
 */
package cn.valvito.app.permission

import android.os.Bundle

/**
 * Hears the answer to a permission request made for a page; [bundle] carries the request's
 * KEY_FROM_INTENTION.
 */
interface PermissionResultListener {
    fun onRequestPermissionsResult(permissions: Array<String>, grantResults: IntArray, bundle: Bundle?)
}
