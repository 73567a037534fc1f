/*
 * Handles long presses on the AppWebView it is built with by reading that view's hit test result.
 * Only image, image-in-link and plain link hits are handled. Any other hit, a missing address or
 * no activity returns false, so the press goes on to the default handling. The dialog's first item
 * opens the target, in the photo browser for images or in the same web view for links, and its
 * second item copies the address.
 */
package cn.valvito.app.browserkit

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.tencent.smtt.sdk.WebView

/**
 * A long press on a link or an image of the page offers, in the activity set on it, what can be done
 * with it: open the link or view the picture, or copy its address.
 */
class DefaultLongClickListener(private val webView: AppWebView) : View.OnLongClickListener {
    private var activity: Activity? = null

    fun setActivity(activity: Activity) {
        this.activity = activity
    }

    override fun onLongClick(v: View?): Boolean {
        // setActivity has to be called before presses are handled, and until then every press is
        // declined.
        val activity = activity ?: return false
        val result = webView.hitTestResult
        val url = result.extra ?: return false
        val isImage = when (result.type) {
            WebView.HitTestResult.IMAGE_TYPE, WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE -> true
            WebView.HitTestResult.SRC_ANCHOR_TYPE -> false
            else -> return false
        }
        val items = arrayOf(
            activity.getString(if (isImage) R.string.browserkit_view_image else R.string.browserkit_open_link),
            activity.getString(R.string.browserkit_copy_link)
        )
        AlertDialog.Builder(activity).setItems(items) { _, which ->
            when {
                // Index 1 is the copy item whatever the hit type, so it is tested before the image
                // case. The clip's label is the address itself.
                which == 1 -> (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                    .setPrimaryClip(ClipData.newPlainText(url, url))
                isImage -> activity.startActivity(
                    Intent(activity, PhotoBrowserActivity::class.java)
                        .putExtra("imageUrls", arrayOf(url)).putExtra("curImageUrl", url)
                )
                else -> webView.loadUrl(url)
            }
        }.show()
        return true
    }
}
