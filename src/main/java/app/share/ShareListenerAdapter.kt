/*
 * Implements UMShareListener with empty callbacks, so share start, result, cancel and error events
 * are all ignored.
 */
package app.share

import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

class ShareListenerAdapter : UMShareListener {
    override fun onResult(media: SHARE_MEDIA?) {
    }

    override fun onCancel(media: SHARE_MEDIA?) {
    }

    override fun onError(media: SHARE_MEDIA?, throwable: Throwable?) {
    }

    override fun onStart(media: SHARE_MEDIA?) {
    }
}
