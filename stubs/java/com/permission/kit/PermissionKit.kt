// Stand-in for the permission kit (com.permission.kit, not served): hands each request on to
// Android's runtime permission request and reports the answer, which PermissionActivity passes
// back, to the listener.
package com.permission.kit

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/** The answer to a request. */
interface OnPermissionListener {
    /** Some were refused; [permissions] are the refused ones. */
    fun onDenied(requestCode: Int, vararg permissions: String)

    fun onGranted(requestCode: Int, vararg permissions: String)
}

/** How to go on after a refusal: explain and ask again, or send the user to the app's settings. */
interface onCustomGuide {
    fun goSetting()

    fun againRequest()
}

object PermissionKit {
    private val listeners = HashMap<Int, OnPermissionListener>()

    fun isGranted(activity: Activity, vararg permissions: String): Boolean = permissions.all {
        ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED
    }

    /** Answers at once when all are granted, else asks Android and answers from the result. */
    fun request(activity: Activity, requestCode: Int, listener: OnPermissionListener, vararg permissions: String?) {
        val perms = permissions.filterNotNull().toTypedArray()
        if (isGranted(activity, *perms)) {
            listener.onGranted(requestCode, *perms)
            return
        }
        listeners[requestCode] = listener
        ActivityCompat.requestPermissions(activity, perms, requestCode)
    }

    /**
     * After a refusal: [guide] asks again while Android would still show the request, and sends
     * the user to settings once it would not ("don't ask again"). The callers pass false for [flag].
     */
    fun guide(activity: Activity, flag: Boolean, requestCode: Int, guide: onCustomGuide, vararg permissions: String) {
        if (permissions.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }) {
            guide.againRequest()
        } else {
            guide.goSetting()
        }
    }

    internal fun onResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        val listener = listeners.remove(requestCode) ?: return
        val denied = permissions.filterIndexed { i, _ -> grantResults.getOrNull(i) != PackageManager.PERMISSION_GRANTED }
        if (denied.isEmpty()) {
            listener.onGranted(requestCode, *permissions)
        } else {
            listener.onDenied(requestCode, *denied.toTypedArray())
        }
    }
}
