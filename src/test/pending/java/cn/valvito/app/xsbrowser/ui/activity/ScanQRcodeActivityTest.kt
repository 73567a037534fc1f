package cn.valvito.app.xsbrowser.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import cn.valvito.app.xsbrowser.R
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.google.zxing.qrcode.QRCodeWriter
import me.dm7.barcodescanner.zxing.ZXingScannerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class ScanQRcodeActivityTest {

    @get:Rule
    val folder = TemporaryFolder()

    private fun open(): ScanQRcodeActivity {
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
        return Robolectric.buildActivity(ScanQRcodeActivity::class.java).setup().get()
    }

    /** A white PNG holding the QR code of [text], or no code at all when [text] is null. */
    private fun picture(text: String?): File {
        val size = 240
        val code = text?.let { QRCodeWriter().encode(it, BarcodeFormat.QR_CODE, size, size) }
        val image = BufferedImage(size, size, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until size) for (y in 0 until size) {
            image.setRGB(x, y, if (code?.get(x, y) == true) 0 else 0xFFFFFF)
        }
        return folder.newFile().also { ImageIO.write(image, "png", it) }
    }

    /** Chooses [file] through the album button's picker, as Android's picker answers. */
    private fun choose(activity: ScanQRcodeActivity, file: File) {
        activity.findViewById<View>(R.id.btn_select_images).performClick()
        val request = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_GET_CONTENT, request.action)
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun openedUrl(activity: ScanQRcodeActivity): String? {
        val started = shadowOf(activity).nextStartedActivity ?: return null
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        return started.getStringExtra("weburl")
    }

    @Test
    fun aPictureHoldingTheCodeOfAWebAddressOpensItInTheBrowser() {
        val activity = open()
        choose(activity, picture("https://www.example.com/news?id=7"))
        assertEquals("https://www.example.com/news?id=7", openedUrl(activity))
    }

    @Test
    fun aPictureWithPlainTextOrWithoutACodeIsRefusedWithAToast() {
        val activity = open()
        choose(activity, picture("just some words"))
        assertNull(openedUrl(activity))
        assertEquals("识别出不是web地址！", ShadowToast.getTextOfLatestToast())

        choose(activity, picture(null))
        assertNull(openedUrl(activity))
        assertEquals("没有识别出内容", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aScannedWebAddressOpensInTheBrowser() {
        val activity = open()
        val scanner = activity.findViewById<ViewGroup>(R.id.scanQRcodeContent).getChildAt(0) as ZXingScannerView
        scanner.onCodeRead(Result("http://m.example.org/", null, null, BarcodeFormat.QR_CODE))
        assertEquals("http://m.example.org/", openedUrl(activity))
    }
}
