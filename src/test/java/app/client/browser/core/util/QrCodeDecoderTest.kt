/*
 * Robolectric test of QrCodeDecoder.decode, which takes a path or address as a string. A QR image
 * made with ZXing is served from a content address through the shadow content resolver and must
 * decode back to its text. A file holding plain text must give null.
 */
package app.client.browser.core.util

import android.net.Uri
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class QrCodeDecoderTest {

    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun readsTheCodeBehindAPickersContentAddressAndNothingFromAFileThatIsNoPicture() {
        val size = 240
        // Encodes the text as a 240×240 module matrix.
        val code = QRCodeWriter().encode("https://www.example.com/read?id=3", BarcodeFormat.QR_CODE, size, size)
        val image = BufferedImage(size, size, BufferedImage.TYPE_INT_RGB)
        // Set modules become black pixels and clear ones white, then the picture is written as PNG
        // bytes.
        for (x in 0 until size) for (y in 0 until size) image.setRGB(x, y, if (code[x, y]) 0 else 0xFFFFFF)
        val png = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
        val uri = Uri.parse("content://media/external/images/media/12")
        // The shadow resolver returns these bytes when the content address is opened.
        shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStream(uri, ByteArrayInputStream(png))

        assertEquals("https://www.example.com/read?id=3", QrCodeDecoder.decode(uri.toString()))
        // A text file is no picture, so decoding gives null and throws nothing.
        assertNull(QrCodeDecoder.decode(folder.newFile().apply { writeText("no picture") }.path))
    }
}
