/*
 * Downloads and installs an app update described by a VersionBean.Version through one shared
 * UpdateManager instance. Callers first call init to supply a Context and version data, then
 * checkForUpdate or showUpdateDialog; accepting the prompt opens a progress dialog and starts
 * DownloadThread. The thread streams the APK into the app's external downloads folder and posts
 * progress and finish messages to the handler, which updates the dialog and launches the package
 * installer. The shared fields progress, cancelled and apkDirectory carry state from the thread to
 * the UI callbacks.
 */
package app.files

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
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.FileProvider

import app.widget.dialog.AlertDialogBuilder
import cn.valvito.app.xsbrowser.R
import cn.valvito.app.xsbrowser.mvp.model.beans.VersionBean

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL

/**
 *版本更新管理
 */
class UpdateManager private constructor() {

    /**
     * Set only by init, so init must run before any other method or this lateinit throws.
     */
    private lateinit var context: Context;

    /**
     * Written by the download thread and read by the handler when it processes the message, so the
     * bar shows the latest value, not the value at send time.
     */
    private var progress = 0;
    /**
     * Checked once per chunk after writing, and reset when the thread ends so a later download
     * starts uncancelled.
     */
    private var cancelled = false;                    //标识是否需要取消更新

    private var progressBar: ProgressBar? = null;
    private var updateContent: TextView? = null;
    private var downloadDialog: Dialog? = null;

    private var downloadRoot: String? = null;                  //下载结束后若存在则删除
    /**
     * Ends with a slash from getDownloadDirectory, which installApk relies on when it appends
     * apkName directly.
     */
    private var apkDirectory: String? = null;                  //apk下载目录
    private lateinit var versionInfo: VersionBean.Version;                    //版本信息
    /**
     * Cleared by either button of the update prompt, so later checkForUpdate calls on this
     * instance stay silent.
     */
    private var updateEnabled = true;
    fun isUpdateEnabled(): Boolean {
        return updateEnabled;
    }


    /**
     * Overwrites any earlier context and version and returns the shared instance, so calls can be
     * chained.
     */
    fun init(context: Context, data: VersionBean.Version): UpdateManager {
        this.context = context;

        versionInfo = data;

        return instance;
    }

    /**
     * 处理进度更新和安装消息
     */
    private val handler = Handler(Handler.Callback { msg: Message ->
        when (msg.what) {
            // The current progress field is passed, not a value carried in the message.
            msgProgress -> return@Callback updateProgress(progress);
            msgFinish -> return@Callback installApk();
        }
        // Unknown codes return false so the message is not treated as handled.
        return@Callback false;
    })

    /**
     * 更新进度条
     */
    private fun updateProgress(percent: Int): Boolean {
        progressBar?.progress = percent;

        if (!TextUtils.isEmpty(versionInfo.content)) {
            updateContent?.visibility = View.VISIBLE;
            // Turns literal backslash-n pairs from the version text into real line breaks, so
            // "a\nb" shows on two lines.
            updateContent?.text = versionInfo.content.replace("\\n", "\n");

        } else {
            updateContent?.visibility = View.GONE;
        }

        return true;
    }

    /**
     * 显示下载提示框
     */
    private fun showDownloadDialog() {
        val builder = AlertDialog.Builder(context);
        builder.setTitle("正在更新");

        val view = LayoutInflater.from(context).inflate(R.layout.progress_softupdate, null);
        progressBar = view.findViewById(R.id.update_progress);
        updateContent = view.findViewById(R.id.xsapp_update_content);

        builder.setView(view);

        // Only raises the flag; the thread stops after the chunk it is writing.
        builder.setNegativeButton("取消") { dialog, _ ->
            dialog?.dismiss();
            cancelled = true;
        }

        downloadDialog = builder.create();
        downloadDialog?.show();

        // The dialog exists before the thread starts, so the thread's final dismiss finds it.
        startDownload();
    }

    /**
     * 启动下载线程
     */
    private fun startDownload() {
        DownloadThread().start();
    }

    /**
     * 获取文件下载存放路径
     */
    private fun getDownloadDirectory(): String {
        val root = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // The trailing slash lets a file name be appended without a separator.
        return "${root?.absolutePath}/";
    }

    /**
     * 下载线程
     */
    inner class DownloadThread : Thread() {

        override fun run() {
            try {
                apkDirectory = getDownloadDirectory();

                val url = URL(versionInfo.downloadUrl); // 构造URL对象

                val conn = url.openConnection() as HttpURLConnection; // 获得连接，转型到对应的子类

                conn.connect(); // 建立链接
                // Size from the response header, used as the divisor for the percentage.
                val length = conn.contentLength; // 获得文件长度

                val iStream = conn.inputStream; // 获得输入流

                val file = File(apkDirectory);
                // mkdir creates only the last folder level.
                if (!file.exists()) file.mkdir();

                val apkFile = File(apkDirectory + File.separator + apkName); //文件形式获取apk文件
                // Any earlier APK with the same name is overwritten.
                val fos = FileOutputStream(apkFile);

                var count = 0;
                val buf = ByteArray(1024); //新建byte数组用于下载缓冲

                while (true) {
                    val num = iStream.read(buf); //读取下载内容
                    count += num;

                    // For example, 524288 bytes read of 2097152 gives 0.25 times 100, so 25.
                    progress = (count.toFloat() / length.toFloat() * 100).toInt(); //计算好下载百分比
                    handler.sendEmptyMessage(msgProgress);

                    // read returns -1 at end of stream; only this path sends the finish message,
                    // so a cancelled download never installs.
                    if (num <= 0) {
                        handler.sendEmptyMessage(msgFinish);
                        break;
                    }

                    fos.write(buf, 0, num); //写入文件中

                    if (cancelled) break; //是否取消更新
                }

                fos.close(); //关闭文件输出流
                iStream.close();

            } catch (e: MalformedURLException) {
                e.printStackTrace();
            } catch (e: IOException) {
                e.printStackTrace();
            }

            // Runs after success, cancel or a caught exception alike.
            downloadDialog?.dismiss();
            cancelled = false;

            if (FileUtils.exists(downloadRoot)) {
                File(downloadRoot).delete();
            }
        }
    }

    /**
     * 安装文件
     */
    private fun installApk(): Boolean {
        try {
            val intent = Intent(Intent.ACTION_VIEW);
            val filePath = apkDirectory + apkName;

            val authority = "cn.valvito.app.xsbrowser.upfileprovider";
            val contentType = "application/vnd.android.package-archive";

            // From Android 7.0, file URIs may not be shared with other apps, so a FileProvider
            // content URI with a read grant is used instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判读版本是否在7.0以上
                //参数一：上下文,参数二：Provider主机地址 和配置文件中保持一致,参数三：共享的文件
                val file = File(filePath);
                // setFlags replaces all flags, so this branch carries only the read grant.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(FileProvider.getUriForFile(context, authority, file), contentType);

            } else {
                intent.setDataAndType(Uri.fromFile(File(filePath)), contentType);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            context.startActivity(intent);

        } catch (ex: Exception) {
            ex.printStackTrace();
        }

        // Returning false marks the finish message as unhandled whether or not the installer
        // started.
        return false;
    }

    /**
     * 判断是否有新版本可用
     */
    fun isUpdateNeeded(): Boolean {
        // An update is needed only when the installed version code is strictly lower than
        // versionId.
        return AppUtils.getVersionCode(context) < versionInfo.versionId;
    }

    /**
     * 检查是否需要更新
     */
    fun checkForUpdate() {
        if (updateEnabled && isUpdateNeeded()) {
            showUpdateDialog();
        }
    }

    /**
     * 显示软件更新对话框
     */
    fun showUpdateDialog() {
        val builder = AlertDialogBuilder(context);
        builder.setTitle("软件更新");
        builder.setMessage("检测到新版本，需要立即更新吗？");

        builder.setPositiveButton("更新", DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss();
            showDownloadDialog();
            updateEnabled = false;
        });

        builder.setNegativeButton("稍后更新", DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss();
            updateEnabled = false;
        });

        val dialog = builder.create();
        dialog?.show();
    }

    companion object {
        /**
         * Message codes shared by DownloadThread and the handler.
         */
        private var msgProgress = 0x1;                        //更新进度条
        private var msgFinish = 0x2;                       //安装文件
        /**
         * The same name is used when writing and when installing the file.
         */
        private const val apkName = "xsbrowser.apk";               //apk文件名

        /**
         * Created on first access; Kotlin's lazy is synchronized by default, so one instance
         * exists.
         */
        val instance: UpdateManager by lazy {
            UpdateManager()
        }
    }

}
