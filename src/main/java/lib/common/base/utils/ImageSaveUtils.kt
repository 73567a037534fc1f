/*
 * Stores bitmaps in the shared image collection through MediaStore on a new thread, then reports
 * the result through a two-method callback. Each picture's title carries the current time in
 * milliseconds, so saves made at different moments get different titles.
 */
package lib.common.base.utils

import android.content.Context
import android.graphics.Bitmap
import android.provider.MediaStore

/** Saves pictures to the device's pictures folder, where the gallery shows them. */
object ImageSaveUtils {

    interface SaveCallback {
        fun onSuccess()

        fun onFailure()
    }

    /** Writes [bitmap] as a JPEG on a worker thread and reports on that thread. */
    fun save(context: Context, bitmap: Bitmap, callback: SaveCallback) {
        Thread {
            val saved = try {
                @Suppress("DEPRECATION")
                MediaStore.Images.Media.insertImage(
                    context.contentResolver, bitmap, "XsBrowser_${System.currentTimeMillis()}", null
                )
            } catch (e: Exception) {
                // A thrown exception counts as a failure, the same as a null result from the
                // insert.
                null
            }
            if (saved != null) callback.onSuccess() else callback.onFailure()
        }.start()
    }
}
