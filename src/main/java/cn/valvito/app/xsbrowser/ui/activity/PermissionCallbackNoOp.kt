/*
 * Permission listener for requests whose outcome needs no handling: granted and denied results are
 * both ignored, whatever the request code.
 */
package cn.valvito.app.xsbrowser.ui.activity

import com.permission.kit.OnPermissionListener

/**
 * 一个不执行任何操作的请求权限的回调
 */
class PermissionCallbackNoOp : OnPermissionListener {

    override fun onDenied(requestCode: Int, vararg permissions: String) {
        // Nothing to do.
    }

    override fun onGranted(requestCode: Int, vararg permissions: String) {
        // Nothing to do.
    }

}
