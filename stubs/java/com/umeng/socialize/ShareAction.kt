// Stand-in for Umeng share's com.umeng.socialize.ShareAction (Umeng is not served): open() hands the
// text, the page's title and address, or the picture, to Android's ACTION_SEND chooser and reports
// to the listener.
package com.umeng.socialize

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import androidx.core.content.FileProvider
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import java.io.File

class ShareAction(private val activity: Activity) {
    private var web: UMWeb? = null
    private var image: UMImage? = null
    private var text: String? = null
    private var listener: UMShareListener? = null

    fun withMedia(web: UMWeb): ShareAction = apply { this.web = web }

    fun withMedia(image: UMImage): ShareAction = apply { this.image = image }

    fun withText(text: String): ShareAction = apply { this.text = text }

    /** The chooser lists every app that takes the share, so the list is not narrowed. */
    fun setDisplayList(vararg media: SHARE_MEDIA): ShareAction = this

    fun setCallback(listener: UMShareListener): ShareAction = apply { this.listener = listener }

    /** The chooser names no target, so the listener hears of SHARE_MEDIA.MORE. */
    fun open() {
        val media = SHARE_MEDIA.MORE
        listener?.onStart(media)
        try {
            val intent = Intent(Intent.ACTION_SEND).setType("text/plain")
            web?.title?.let { intent.putExtra(Intent.EXTRA_SUBJECT, it) }
            val body = listOfNotNull(text, web?.description, web?.url).joinToString("\n")
            if (body.isNotEmpty()) intent.putExtra(Intent.EXTRA_TEXT, body)
            image?.let { picture ->
                // The picture goes to the cache and out through the app's FileProvider
                // (authority <package>.fileprovider, with a cache-path "share/").
                val file = File(activity.cacheDir, "share/share.png")
                file.parentFile!!.mkdirs()
                file.outputStream().use { picture.toBitmap()!!.compress(Bitmap.CompressFormat.PNG, 100, it) }
                val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file)
                intent.setType("image/png").putExtra(Intent.EXTRA_STREAM, uri)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            activity.startActivity(Intent.createChooser(intent, web?.title ?: text))
            // onResult comes as soon as the chooser opens, before any app shares, and onCancel
            // never comes; Umeng reports only after the chosen platform finishes.
            listener?.onResult(media)
        } catch (e: Exception) {
            listener?.onError(media, e)
        }
    }
}
