/*
 * Decodes a QR code from a picture. load turns a file path or content address into a Bitmap.
 * decode then copies its pixels into an RGBLuminanceSource and runs zxing's QRCodeReader on it.
 */
package app.client.browser.core.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import cn.valvito.app.xsbrowser.BrowserApplication
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader

/**
 * Reads the QR code in a picture with zxing.
 */
object QrCodeDecoder {

    /**
     * TRY_HARDER trades speed for a better chance on poor pictures. The character set is used for
     * text whose encoding the code does not state.
     */
    private val hints = mapOf(
        DecodeHintType.TRY_HARDER to true,
        DecodeHintType.CHARACTER_SET to "UTF-8"
    )

    /**
     * The text of the QR code in the picture at [path] (a file path, or a content: address as the
     * picker may answer), or null when the file is no picture or holds no code.
     */
    fun decode(path: String): String? {
        val bitmap = load(path) ?: return null
        // Holds one ARGB int per pixel. Example: a 1000 by 800 picture takes 800,000 ints.
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        return try {
            // HybridBinarizer turns the luminance into black and white before the reader looks for
            // the code.
            QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source)), hints).text
        } catch (e: ReaderException) {
            // ReaderException covers a code that was not found as well as one that fails its
            // checks. Both give null.
            null
        }
    }

    private fun load(path: String): Bitmap? {
        if (!path.startsWith("content:")) {
            // decodeFile gives null for a missing or unreadable file, and decode then returns
            // null.
            return BitmapFactory.decodeFile(path)
        }
        val stream = BrowserApplication.contextDelegate.contentResolver.openInputStream(Uri.parse(path))
        // The stream is closed after decoding. A resolver that gives no stream yields null.
        return stream?.use { BitmapFactory.decodeStream(it) }
    }
}
