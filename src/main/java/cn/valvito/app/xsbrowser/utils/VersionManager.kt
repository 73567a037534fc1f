/*
 * Checks for a newer app version and runs an in-app update. It shows a notice dialog, then a
 * download dialog with a progress bar, then streams the APK on a background thread into the app's
 * external Downloads directory, and finally launches the package installer. The singleton's init
 * must run before update, upAvailable or showNoticeDialog, because they read the lateinit context
 * and version data. The download thread shares progress, cancelUpdate and mSavePath with the
 * dialogs, and posts DOWNLOAD_DOING and DOWNLOAD_FINISH to mHandler, which moves the bar or starts
 * installation.
 */
package cn.valvito.app.xsbrowser.utils

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.os.Process
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar

import androidx.core.content.FileProvider

import cn.valvito.app.xsbrowser.R
import cn.valvito.app.xsbrowser.mvp.model.beans.VersionBean
import app.files.AppUtils
import app.files.FileUtils
import app.widget.dialog.AlertDialogBuilder

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL

/**
 * *在线软件更新
 */
class VersionManager private constructor() {
    private lateinit var mContext: Context
    private lateinit var mdata: VersionBean.Version//版本更新信息

    private var mSavePath: String? = null
    private var sdpath: String? = null
    private var progress = 0
    private var cancelUpdate = false
    private var mDownloadDialog: Dialog? = null
    private var file: File? = null
    private var mProgress: ProgressBar? = null

    /**
     * Either notice-dialog button clears this, so update prompts at most once for the lifetime of
     * the singleton.
     */
    var isUpdater: Boolean = true
        private set

    fun update() {
        // upAvailable is evaluated only while isUpdater is still true.
        if (isUpdater && upAvailable()) {
            showNoticeDialog()
        }
    }

    companion object {
        private const val DOWNLOAD_DOING = 1
        private const val DOWNLOAD_FINISH = 2 //下载完成
        private const val APKFILE_NAME = "xsbrowser.apk"

        val instance: VersionManager by lazy {
            VersionManager() }
    }

    /**
     * The constructor is private, so this always returns the one lazy instance; calling it again
     * replaces the context and version data for all later calls.
     */
    fun init(context: Context, data: VersionBean.Version): VersionManager {
        mContext = context
        mdata = data
        return instance
    }

    fun applyInstallApk(file: File) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mContext.packageManager.canRequestPackageInstalls()
        }
    }

    /**
     * DOWNLOAD_DOING returns true from updateProgress; DOWNLOAD_FINISH returns installApk's false;
     * unknown codes also report false.
     */
    private val mHandler = Handler(object : Handler.Callback {
        override fun handleMessage(message: Message): Boolean {
            return when (message.what) {
                DOWNLOAD_DOING ->//下载进度
                    updateProgress(progress)
                DOWNLOAD_FINISH ->//下载完成
                    installApk()
                else -> false
            }
        }
    })

    private fun installApk(): Boolean {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            // getSavePath ends with "/", so this becomes ".../Download/xsbrowser.apk", the same
            // file the thread writes with an extra separator that java.io.File collapses.
            val path = mSavePath + APKFILE_NAME
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val apkFile = File(path)
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                val contentUri = FileProvider.getUriForFile(mContext, "cn.valvito.app.xsbrowser.fileprovider", apkFile)
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive")
            } else {
                intent.setDataAndType(Uri.fromFile(File(path)), "application/vnd.android.package-archive")
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            mContext.startActivity(intent)
            // The process is killed right after the installer intent is started, so nothing after
            // this line in the app keeps running.
            Process.killProcess(Process.myPid())//结束该进程
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * This does nothing if the download dialog has not been inflated yet, and it still returns
     * true so the handler treats the message as handled.
     */
    private fun updateProgress(progress: Int): Boolean {
        mProgress?.let {
            it.setProgress(progress)
        }
        return true
    }

    fun showNoticeDialog() {
        val builder = AlertDialogBuilder(mContext)
        builder.setTitle("软件更新")
        builder.setMessage("检测到新版本，需要立即更新吗？")
        /* 更新 */
        builder.setNegativeButton(
                "更新"
        ) { dialog, _ ->
            dialog.dismiss()
            showDownloadDialog()
            // The download starts before the flag is cleared, but in both branches the notice will
            // not reappear.
            isUpdater = false
        }
        builder.setPositiveButton("稍后更新"
        ) { dialog, _ ->
            dialog.dismiss()
            isUpdater = false
        }
        val noticeDialog = builder.create()
        noticeDialog?.show()
    }


    /*显示下载对话框*/
    private fun showDownloadDialog() {
        val builder = AlertDialog.Builder(mContext)
        builder.setTitle("正在更新")
        val inflater: LayoutInflater = LayoutInflater.from(mContext)
        val v: View = inflater.inflate(R.layout.progress_softupdate, null)
        mProgress = v.findViewById(R.id.update_progress)
        builder.setView(v)
        /*取消更新*/
        builder.setNegativeButton(
                "取消"
        ) { dialog, which ->
            dialog?.dismiss()
            cancelUpdate = true
        }
        mDownloadDialog = builder.create()
        mDownloadDialog?.show()
        // The download starts right after the dialog is shown; the cancel button only sets
        // cancelUpdate, which the loop checks after each written chunk.
        downloadApk()
    }

    private fun downloadApk() {
        DownloadApkThread().start()
    }

    private fun getSavePath(): String {
        val file = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
        // If getExternalFilesDir returns null, the result becomes the string "null/".
        return file?.absolutePath + "/"
    }

    /**
     * *判断是否有更新
     */
    fun upAvailable(): Boolean {
        val localCode = AppUtils.getVersionCode(mContext)
        // This is true only when the installed version code is strictly lower than versionId, for
        // example 12 < 13, and false when the codes are equal.
        return localCode < (mdata.versionId)
    }

    private inner class DownloadApkThread() : Thread() {
        // 下载apk
        override fun run() {
            try {
                mSavePath = getSavePath()
                val url = URL(mdata.downloadUrl)
                //创建连接
                val con = url.openConnection() as HttpURLConnection

                con.connect()
                //获取文件大小
                val length = con.contentLength
                val ins = con.inputStream
                val file = File(mSavePath)
                if (!file.exists()) {
                    file.mkdir()
                }
                //apk文件
                val apkFile = File(mSavePath + File.separator + APKFILE_NAME)
                val fos = FileOutputStream(apkFile)
                var count = 0
                //读取并写入到文件中
                val buf = ByteArray(1024)
                var numread: Int
                // Each pass reads at most 1024 bytes and posts the running percentage, for example
                // 512000 of 1024000 bytes gives 50. A read result of zero or less posts
                // DOWNLOAD_FINISH and exits before anything is written. Otherwise the chunk is
                // written and the loop repeats until cancelUpdate is set.
                do {
                    numread = ins.read(buf)
                    count += numread
                    // 下载得进度
                    progress = (count.toFloat() / length * 100).toInt()
                    // 更新进度
                    mHandler.sendEmptyMessage(DOWNLOAD_DOING)
                    if (numread <= 0) {
                        //下载完成
                        mHandler.sendEmptyMessage(DOWNLOAD_FINISH)
                        break  //退出下载
                    }

                    // 写入文件
                    fos.write(buf, 0, numread)
                } while (!cancelUpdate)// 点击取消就停止下载.
                fos.close()
                ins.close()
            } catch (e: MalformedURLException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            // 取消下载对话框显示
            if (mDownloadDialog != null)
                // This runs whether the download finished, was cancelled or failed with an
                // exception.
                mDownloadDialog?.dismiss()
            // Resetting the flag keeps a later download from stopping after its first chunk.
            cancelUpdate = false
            if ( FileUtils.exists(sdpath)) {
                val file = File(sdpath)
                file.delete()
            }
        }
    }
}
