package cn.valvito.app.xsbrowser.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import cn.valvito.app.xsbrowser.R
import cn.valvito.app.xsbrowser.base.BaseActivity

import com.google.zxing.Result
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType

import app.client.browser.core.helper.ToastHelper
import app.client.browser.core.util.PictureImageEngine
import app.client.browser.core.util.QrCodeDecoder

import me.dm7.barcodescanner.core.IViewFinder
import me.dm7.barcodescanner.core.ViewFinderView
import me.dm7.barcodescanner.zxing.ZXingScannerView

/**
 * 扫描二维码页面
 */
class ScanQRcodeActivity : BaseActivity(), ZXingScannerView.ResultHandler {
    /**
     * Built in initView rather than inflated, then added to the scanQRcodeContent frame; onResume
     * and onPause use it, so it must be assigned by then.
     */
    lateinit var scannerView: ZXingScannerView

    lateinit var flashButton: ImageView

    /**
     * Value handed to setFlash on the next tap, then flipped. Starting at true, the first tap
     * turns the flash on and shows the selected icon, and the second turns it off again.
     */
    private var 需要打开闪光灯标记: Boolean = true

    private val tag = "ScanQRcodeActivity"

    override fun layoutId(): Int {
        return R.layout.layout_scan_qr_code
    }



    private fun bindViewClickListener() {
        findViewById<ImageView>(R.id.btn_select_images_dengguang).setOnClickListener {
            scannerView.setFlash(需要打开闪光灯标记)
            if(需要打开闪光灯标记){
                flashButton.setImageResource(R.drawable.ic_btnimagshoudian_select)
            }else{
                flashButton.setImageResource(R.drawable.ic_btnimagshoudian)
            }
            需要打开闪光灯标记 = !需要打开闪光灯标记
        }
        findViewById<ImageView>(R.id.btn_select_images).setOnClickListener {
            goToPhotoAlbum()
        }
    }

    /**
     * 检查摄影机使用权限
     */
    private fun checkPermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //调用动态权限
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    this, arrayOf(Manifest.permission.CAMERA), 322
                )
            }
        }

    }
    /**
     * Opens the picker for exactly one item; the choice comes back through onActivityResult with
     * request code 100.
     */
    private fun goToPhotoAlbum(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //调用动态权限
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
            ) {
                //动态查询权限
                ActivityCompat.requestPermissions(
                    this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 321
                )
                // The picker opens only if the permission is already held when the button is
                // tapped; otherwise this tap only shows the prompt.
                return
            }
        }
        // 进入相册选择图片
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofAll())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
            .theme(R.style.picture_default_style)//主题样式(不设置为默认样式)
            .loadImageEngine(PictureImageEngine.create())//图片加载方式
            .maxSelectNum(1)
            .minSelectNum(1) // 最小选择数量
            .imageSpanCount(4)// 每行显示个数
            .selectionMode(PictureConfig.SINGLE) // 多选 or 单选
            .previewImage(true)// 是否可预览图片
            .previewVideo(false)// 是否可预览视频
            .enablePreviewAudio(false) // 是否可播放音频
            .isCamera(true)// 是否显示拍照按钮
            .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
            .enableCrop(false)// 是否裁剪
            .compress(true)// 是否压缩
            .synOrAsy(true)//同步true或异步false 压缩 默认同步
            .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
            .withAspectRatio(16, 9)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
            .hideBottomControls(true)// 是否显示uCrop工具栏，默认不显示
            .isGif(false)// 是否显示gif图片
            .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
            .circleDimmedLayer(false)// 是否圆形裁剪
            .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
            .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
            .openClickSound(false)// 是否开启点击声音
            .minimumCompressSize(100)// 小于100kb的图片不压缩
            .forResult(100)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun initWindow() {
        window.statusBarColor = ContextCompat.getColor(this,R.color.themeBlue)
    }

    /**
     * Swaps the library's default viewfinder for CustomViewFinderView through an anonymous
     * subclass, since the scanner view asks createViewFinderView for it.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun initView() {
        supportActionBar!!.hide()
        initWindow()
        checkPermission()
        flashButton = findViewById(R.id.btn_select_images_dengguang)
        scannerView = object : ZXingScannerView(this) {
            override fun createViewFinderView(context: Context): IViewFinder {
                return CustomViewFinderView(context)
            }
        }
        findViewById<FrameLayout>(R.id.scanQRcodeContent).addView(scannerView)
        // Enables the laser so the viewfinder's laser drawing, replaced below by the moving line
        // in drawLaser, takes place.
        scannerView.setLaserEnabled(true)
        bindViewClickListener()


    }

    override fun initData() {

    }

    override fun start() {

    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only 100, the code passed to forResult, is handled; a cancelled pick (result not OK)
        // does nothing.
        when (requestCode) {
            100 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // 图片选择结果回调
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    // With single selection and a minimum of one, the first entry is the picked
                    // item.
                    val media = selectList[0]
                    // 图片路径
                    val realPath:String?   = media.path
                    if(realPath != null){
                        parsePhoto(realPath)
                    }else{
                        Toast.makeText(this,"图片获取失败,请重试",Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        scannerView.stopCamera()
    }

    override fun onResume() {
        super.onResume()
        // The handler is set before the camera starts so decodes reach handleResult; stopCamera in
        // onPause releases the camera while the screen is hidden.
        scannerView.setResultHandler(this)
        scannerView.startCamera()
    }

    override fun handleResult(rawResult: Result?) {
        val weburl = rawResult?.text
        if (weburl!!.startsWith("http://") || weburl.startsWith("https://")) {
            var intent = Intent()
            intent.setClass(this,MainActivity::class.java)
            var data = Bundle()
            data.putString("weburl",weburl)
            intent.putExtras(data)
            startActivity(intent)
            Log.d(tag,"weburl is : $weburl")
        }else{
            Toast.makeText(this,"识别出不是web地址！",Toast.LENGTH_SHORT).show()
        }

        // Handler() binds to the calling thread's looper, here the main thread, so the resume runs
        // on the UI thread.
        Handler().postDelayed({
            run {
                scannerView.resumeCameraPreview(this@ScanQRcodeActivity)
            }
        }, 2000)
    }

    private fun getRealPathFromURI(contentUri: Uri): String? {
        val cursor = contentResolver.query(contentUri, null, null, null, null)
        return if (cursor == null) {
            contentUri.path
        } else {
            cursor.moveToFirst()
            val index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
            val path = cursor.getString(index)
            cursor.close()
            path
        }
    }

    /**
     * 解析照片
     * @param path
     */
    private fun parsePhoto(path: String){
        // doInBackground runs the decode off the UI thread; onPostExecute gets its return value on
        // the UI thread to start activities or show toasts.
        object : AsyncTask<String, Int, String>() {
            override fun doInBackground(vararg params: String): String {
                var text = ""
                // A failed decode (null) becomes the empty string so onPostExecute can tell
                // "nothing found" apart from non-web text.
                val decoded = QrCodeDecoder.decode(path)
                if (decoded != null) {
                    text = decoded
                }
                return text
            }
            override fun onPostExecute(s: String?) {
                super.onPostExecute(s)
                // As with camera scans, only http/https addresses are passed on.
                if (s != null && (s.startsWith("http://") || s.startsWith("https://"))) {
                    var intent = Intent()
                    intent.setClass(this@ScanQRcodeActivity,MainActivity::class.java)
                    var data = Bundle()
                    data.putString("weburl",s)
                    intent.putExtras(data)
                    this@ScanQRcodeActivity.startActivity(intent)
                } else if (s != null && s!="") {
                    Toast.makeText(this@ScanQRcodeActivity,"识别出不是web地址！",Toast.LENGTH_SHORT).show()
                } else {
                    ToastHelper.showToast(this@ScanQRcodeActivity,"没有识别出内容")
                }
            }
        }.execute(path)
    }


    internal class CustomViewFinderView : ViewFinderView {
        constructor(context: Context) : super(context) {
            init()
        }

        constructor(context: Context, attrs: AttributeSet) : super(
            context,
            attrs
        ) {
            init()
        }

        /**
         * Paint for the hint text only; the line bitmap is drawn with the library's mLaserPaint.
         */
        val paint = Paint()
        private fun init() {
            // Set up the paint used to draw the hint text.
            paint.color = Color.WHITE
            paint.isAntiAlias = true
            val textPixelSize = hintTextSize
            // hintTextSize is read as sp, so 14 at a scaled density of 2.0 gives a 28 px text
            // size; changes to the companion value after construction do not reach an existing
            // view.
            val textPixelSize_sp = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, textPixelSize.toFloat(),
                resources.displayMetrics
            )
            paint.textSize = textPixelSize_sp

            //设置扫描线图片
            scanLight = BitmapFactory.decodeResource(
                getResources(),
                R.drawable.scan_image
            )

            // Use a square viewfinder
            setSquareViewFinder(true)
        }


        private lateinit var scanLight: Bitmap

        /**
         * Zero means not yet placed; the first draw moves it to the frame's top edge.
         */
        private var moveLineY = 0

        /**
         * Each call draws one 10 px band of scanLight across the frame at moveLineY and moves it
         * down 10 px. With a frame from 200 to 700 the bands run 200–210, 210–220 and so on; after
         * the 680–690 band moveLineY becomes 690, which is at least 690, so it wraps to 200.
         */
        override fun drawLaser(canvas: Canvas) {
            Log.d("CustomViewFinderView", "drawLaser")
            val framingRect = getFramingRect()

            if (moveLineY == 0) moveLineY = framingRect.top
            val dstRectF = Rect(
                framingRect.left,
                moveLineY,
                framingRect.right,
                moveLineY + 10
            )
            // A null source rect stretches the whole bitmap into the band.
            canvas.drawBitmap(scanLight, null, dstRectF, mLaserPaint)
            // A zero-delay invalidation of only the frame area schedules the next draw at once, so
            // the line's speed follows the frame rate.
            postInvalidateDelayed(
                0L, framingRect.left, framingRect.top, framingRect.right, framingRect.bottom
            )
            // The step equals the band height, so consecutive bands touch without overlap.
            moveLineY += 10
            if (moveLineY >= framingRect.bottom - 10) moveLineY = framingRect.top
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            // The hint is drawn after the library's own drawing so it sits on top of the mask.
            drawTradeMark(canvas)
        }

        /**
         * Places the hint baseline one text height plus 10 px below the frame, left-aligned with
         * it. For bottom 700 and text size 28 that is y 738. Without a frame the hint goes 10 px
         * in from the bottom-left corner.
         */
        private fun drawTradeMark(canvas: Canvas) {
            val framingRect = getFramingRect()
            val tradeMarkTop: Float
            val tradeMarkLeft: Float
            if (framingRect != null) {
                tradeMarkTop = framingRect.bottom + paint.textSize + 10
                tradeMarkLeft = framingRect!!.left.toFloat()
            } else {
                tradeMarkTop = canvas.height - paint.textSize - 10
                tradeMarkLeft = 10f
            }
            canvas.drawText(hintText, tradeMarkLeft, tradeMarkTop, paint)
        }

        /**
         * Shared by every instance; hintText is read at each draw, hintTextSize only once per view
         * in init.
         */
        companion object {
            var hintText = "仅支持扫码web地址二维码"
            var hintTextSize = 14
        }
    }
}
