/*
 * Implements the share callbacks as empty methods, so start, result, cancel and error events from
 * a share are ignored.
 */
package cn.valvito.app.xsbrowser.listener

import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

class ShareListener : UMShareListener {
    override fun onResult(platform: SHARE_MEDIA?) {

    }

    override fun onCancel(platform: SHARE_MEDIA?) {

    }

    override fun onStart(platform: SHARE_MEDIA?) {

    }

    override fun onError(platform: SHARE_MEDIA?, throwable: Throwable?) {

    }

}
