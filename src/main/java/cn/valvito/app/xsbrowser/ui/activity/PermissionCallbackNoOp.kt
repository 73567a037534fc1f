package cn.valvito.app.xsbrowser.ui.activity

import h.k.a.a

/**
 * 一个不执行任何操作的请求权限的回调
 */
class PermissionCallbackNoOp : a {

    /**
     * Both methods ignore the request code and permissions, so calling either has no effect.
     */
    override fun a(requestCode: Int, vararg permissions: String) {
        // Nothing to do.
    }

    override fun b(requestCode: Int, vararg permissions: String) {
        // Nothing to do.
    }

}
