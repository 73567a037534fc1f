/*
 * Shows a bottom popup that offers to download a URL, first asking for confirmation when the
 * device is off Wi-Fi and the stored flag is 1. The constructor builds the popup, then either
 * shows that dialog or calls setupPopup directly. setupPopup starts FileSizeThread, wires the
 * buttons and shows the popup dimmed over the activity. The thread requests the URL, rewrites
 * downloadUrl, fileName and fileSize from the response, and posts MSG_FILE_SIZE to the handler,
 * which fills in the size and name views. The download button hands downloadUrl, possibly the
 * redirected one, to the download task manager.
 */
package app.download

import android.app.Activity
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import cn.valvito.app.xsbrowser.R

import app.util.createTaskManager
import app.files.NetworkUtils
import app.files.Preference

import java.net.URLDecoder
import java.util.regex.Pattern

import zlc.season.rxdownload4.manager.start
import zlc.season.rxdownload4.utils.formatSize

import okhttp3.OkHttpClient
import okhttp3.Request

class DownloadNoticePopupWindow(val activity: Activity, var downloadUrl: String) {

    /**
     * Read and written through the Preference delegate under key "is_wifi", default 0; only the
     * value 1 makes the constructor ask before showing the popup when not on Wi-Fi.
     */
    private var wifiFlag: Int by Preference("is_wifi", 0)

    /**
     * Set by FileSizeThread from Content-Length; stays 0 until that response has been read.
     */
    private var fileSize: Long = 0L

    /**
     * Starts as a guess from the URL the caller passed and is replaced by FileSizeThread before
     * the name view is filled in.
     */
    private var fileName = getFileNameFromUrl(downloadUrl)

    private var popupWindow: PopupWindow

    /**
     * Built without a Looper argument, so it binds to the constructing thread's Looper; the
     * constructor must run on a thread that has one, normally the main thread, where the view
     * updates then run.
     */
    private val handler = Handler(object : Handler.Callback {
        override fun handleMessage(msg: Message?): Boolean {
            return when (msg?.what) {
                // Returns true only for MSG_FILE_SIZE; any other message is reported as not
                // handled.
                MSG_FILE_SIZE -> updateFileSizeView(fileSize)
                else -> false
            }
        }
    })

    init {

        // Assigned before the Wi-Fi check because setupPopup, whether called at once or from the
        // dialog, reads it.
        popupWindow = PopupWindow(
            LayoutInflater.from(activity).inflate(R.layout.download_notice, null),
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )

        // Choosing the neutral button closes the dialog without calling setupPopup, so no popup is
        // shown and no size request starts.
        if (!NetworkUtils.isWifi(activity) && wifiFlag == 1) {
            AlertDialog.Builder(activity)
                .setMessage(R.string.not_wifi)
                .setTitle(R.string.tips)
                .setPositiveButton("继续下载", object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        setupPopup()
                    }
                })
                .setNeutralButton("取消", null)
                .create().show()
        } else {
            setupPopup()
        }
    }

    /**
     * 显示弹框
     */
    private fun showAtCurrentFocus() {
        // With no focused view nothing is shown and the background is not dimmed.
        val currentFocus = activity.currentFocus
        currentFocus?.let {
            popupWindow.showAtLocation(currentFocus, Gravity.BOTTOM, 0, 30)
            // 使背景变暗
            val lp = activity.window.attributes
            lp.alpha = 0.5f
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            activity.window.attributes = lp
        }
    }

    /**
     * 设置popup
     */
    private fun setupPopup() {

        // Started before the popup is shown, so the name and size views fill in later, once the
        // thread's message arrives.
        FileSizeThread().start()

        popupWindow.apply {
            // 设置弹窗的背景颜色,这里以透明为例，
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // 设置弹窗外部是否可触摸
            isOutsideTouchable = true
            // 设置弹窗是否可触摸
            isTouchable = true
            // 设置弹窗消失的监听
            setOnDismissListener(object : PopupWindow.OnDismissListener {
                // Restores the alpha that showAtCurrentFocus lowered to 0.5.
                override fun onDismiss() {
                    val lp = activity.window.attributes
                    lp.alpha = 1.0f
                    activity.window.attributes = lp
                }
            })

        }

        val contentView = popupWindow.contentView

        if (contentView != null) {
            // 点击事件

            contentView.findViewById<Button>(R.id.negativeButton).setOnClickListener {
                popupWindow.dismiss()
            }

            contentView.findViewById<TextView>(R.id.tv_copy_url).setOnClickListener {
                copy(activity, downloadUrl)
                Toast.makeText(activity, "复制链接成功", Toast.LENGTH_SHORT).show()
            }

            contentView.findViewById<Button>(R.id.positiveButton).setOnClickListener {
                // Reads downloadUrl at click time, so it is the redirected URL if FileSizeThread
                // has already finished.
                downloadUrl.createTaskManager().start()
                Toast.makeText(activity, "已加入下载列表,正在下载中...", Toast.LENGTH_SHORT).show()
                dismissPopup()
            }

        }

        // 显示弹窗
        showAtCurrentFocus()
    }

    /**
     * 关闭弹窗
     */
    private fun dismissPopup() {
        // Dismissing runs the listener set in setupPopup, which restores the window alpha.
        popupWindow.let {
            it.dismiss()
        }
    }

    /**
     * 请求下载地址，获取真实地址、文件名和文件大小
     */
    inner class FileSizeThread: Thread() {
        override fun run() {
            try {
                val client = OkHttpClient()
                val request = Request.Builder()
                    .url(downloadUrl)
                    .addHeader("Accept-Encoding", "identity")
                    .build()
                val response = client.newCall(request).execute()
                // Only the headers are read, and they stay readable once the body is closed.
                response.close()
                // OkHttp follows redirects by default, so this is the final URL; it replaces
                // downloadUrl for the copy and download buttons.
                downloadUrl = response.request().url().toString()
                val disposition = response.header("Content-Disposition")
                if (disposition != null && disposition.contains("filename=")) {
                    val index = disposition.indexOf("filename=")
                    // 9 is the length of "filename=", so the name starts right after it. Quotes
                    // are stripped after decoding, e.g. filename="a%20b.pdf" gives a b.pdf; a
                    // parameter after it, from its ";" on, is no part of the name.
                    fileName = URLDecoder.decode(disposition.substring(index + 9).substringBefore(";"), "UTF-8").replace("\"", "")
                } else {
                    // Falls back to the final URL, which can differ from the one used at
                    // construction.
                    fileName = getFileNameFromUrl(downloadUrl)
                }
                // A missing header gives 0; a non-numeric one throws, is caught below, and then no
                // message is sent, leaving the views unfilled.
                fileSize = response.header("Content-Length", "0")!!.toLong()
                // Views are touched only through the handler, never from this worker thread.
                handler.sendEmptyMessage(MSG_FILE_SIZE)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 根据URL获取文件名
     */
    private fun getFileNameFromUrl(str: String): String {
        var url = str
        var name = ""
        if (url.isNotEmpty()) {
            var i = url.lastIndexOf('#')
            if (i > 0) {
                url = url.substring(0, i)
            }
            i = url.lastIndexOf('?')
            if (i > 0) {
                url = url.substring(0, i)
            }
            i = url.lastIndexOf('/')
            if (i >= 0) {
                url = url.substring(i + 1)
            }
            if (url.isNotEmpty()) {
                // Any character outside this set, such as a space or a non-ASCII letter, yields an
                // empty name rather than a partial one.
                name = if (Pattern.matches("[a-zA-Z_0-9.\\-()%]+", url))
                    url
                else
                    ""
            }
        }
        return name
    }

    fun copy(context: Context, content: String?) {
        // Null or empty content leaves the clipboard unchanged.
        if (!TextUtils.isEmpty(content)) {
            //获取剪贴板管理器：
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // 创建普通字符型ClipData
            val clipData =
                ClipData.newPlainText("url", content)
            // 将ClipData内容放到系统剪贴板里。
            clipboard.setPrimaryClip(clipData)
        }
    }

    /**
     * Returning true tells the handler callback the message was consumed; the size is shown
     * through formatSize from rxdownload4.
     */
    private fun updateFileSizeView(fileSize: Long): Boolean {
        popupWindow.contentView.findViewById<TextView>(R.id.tv_file_size).text = fileSize.formatSize()
        popupWindow.contentView.findViewById<TextView>(R.id.tv_file_name).text = fileName
        return true
    }

    companion object {
        const val MSG_FILE_SIZE: Int = 1
    }

}
