// Stand-in for the permission kit's com.permission.kit.PermissionActivity (not served): an activity
// that passes the answers to its permission requests on to PermissionKit.
package com.permission.kit

import androidx.appcompat.app.AppCompatActivity

open class PermissionActivity : AppCompatActivity() {

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionKit.onResult(requestCode, permissions, grantResults)
    }
}
