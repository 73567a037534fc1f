/*
 * Reads facts about the installed app and the device: version name and code, target SDK, memory
 * figures, a signing certificate fingerprint, build properties and a channel value from manifest
 * metadata. Everything lives in the companion object and is called statically, and the private
 * constructor throws, so no instance can be made. Package lookups fall back to a default value
 * ("", -1, 0 or null) instead of throwing when the package is not found.
 */
package app.files

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import cn.valvito.app.xsbrowser.BrowserApplication
import java.security.MessageDigest

class AppUtils private constructor() {

    init {
        // Runs on every construction, so even a reflective call to the private constructor fails.
        throw Error("Do not need instantiate!")
    }

    companion object {

        private val isDebug = true

        /**
         * 应用版本名称
         *
         * @param context 上下文
         * @return versionName
         */
        fun getVersionName(context: Context): String {
            try {
                val packageName = context.packageName
                val packageInfo = context.packageManager.getPackageInfo(packageName, 0)
                return packageInfo.versionName
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            // Reached only when the app's own package cannot be found.
            return ""
        }

        /**
         * 应用版本号
         *
         * @param context 上下文
         * @return versionCode
         */
        fun getVersionCode(context: Context): Long {
            try {
                val packageName = context.packageName
                // longVersionCode exists from API 28. Earlier releases only have the int
                // versionCode, which is widened here to Long.
                return if (android.os.Build.VERSION.SDK_INT >= 28) {
                    val packageInfo = context.packageManager.getPackageInfo(packageName, 0)
                    packageInfo.longVersionCode
                } else {
                    context.packageManager.getPackageInfo(packageName, 0).versionCode.toLong()
                }
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            // -1 marks a failed lookup.
            return -1
        }

        /**
         * 目标SDK版本
         *
         * @param context 上下文
         * @return int
         */
        fun getTargetSdkVersion(context: Context): Int {
            // Stays 0 if the package lookup fails.
            var targetSdkVersion = 0
            try {
                val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                targetSdkVersion = packageInfo.applicationInfo.targetSdkVersion
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            return targetSdkVersion
        }

        /**
         * 获取内存大小
         *
         * @return kb
         */
        val maxMemory: Long
            get() = Runtime.getRuntime().maxMemory() / 1024

        /**
         * 获取可用运行内存
         *
         * @param context 上下文
         * @return MB
         */
        fun getAvailableMemory(context: Context): Int {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val memoryInfo = ActivityManager.MemoryInfo()
            am.getMemoryInfo(memoryInfo)
            // availMem is in bytes, and dividing by 1024*1024 gives whole MB. For example,
            // 3221225472 bytes becomes 3072.
            return (memoryInfo.availMem / (1024 * 1024)).toInt()
        }

        /**
         * 包签名md5
         *
         * @param context 上下文
         * @param pkgName 包名
         */
        @SuppressLint("PackageManagerGetSignatures")
        fun getAppSignatureMd5(context: Context, pkgName: String): String? {
            try {
                // The flag is chosen by platform release, and so is where the signers are read
                // from; only the first signer is hashed.
                val pis = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    context.packageManager.getPackageInfo(pkgName, PackageManager.GET_SIGNING_CERTIFICATES)
                } else {
                    context.packageManager.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES)
                }
                val signatures = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) pis.signingInfo.apkContentsSigners else pis.signatures
                // signatures[0] throws if the array is empty. Only NameNotFoundException is caught
                // below, so such errors reach the caller.
                return md5Hex(signatures[0].toByteArray())
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            // null means no package named pkgName could be found.
            return null
        }

        /**
         * 数据的md5十六进制字符串
         *
         * @param data 数据
         */
        private fun md5Hex(data: ByteArray): String {
            // Lookup table that maps a 4-bit value to its lowercase hex digit.
            val HEX_DIGITS = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')
            try {
                val md = MessageDigest.getInstance("MD5")
                md.update(data)
                val b = md.digest()
                val j = HEX_DIGITS.size
                // 16 digits doubled gives 32 chars, exactly two hex digits for each of the 16 MD5
                // digest bytes.
                val str = CharArray((j shl 1))
                var k = 0
                var i = 0
                while (i < b.size) {
                    val byte0 = b[i].toInt()
                    // Writes the high nibble, then the low nibble. For example, byte -89 (0xA7)
                    // yields 'a' from ushr 4 and 0xf, then '7' from and 0xF. The mask after ushr
                    // drops the sign bits that toInt spread into the upper bits.
                    str[k++] = HEX_DIGITS[byte0.ushr(4) and 0xf]
                    str[k++] = HEX_DIGITS[byte0 and 0xF]
                    i++
                }
                return String(str)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Empty string if MD5 is unavailable or hashing fails.
            return ""
        }

        /**
         * Rom型号
         */
        val model: String
            get() = android.os.Build.MODEL

        /**
         * Rom厂商
         */
        val brand: String
            get() = android.os.Build.BRAND

        /**
         * 去除首尾空格的Rom型号
         */
        val trimmedModel: String
            get() = android.os.Build.MODEL?.trim { it <= ' ' } ?: ""

        /**
         * 安卓版本号
         */
        val releaseVersion: String
            get() = android.os.Build.VERSION.RELEASE

        /**
         * 安卓SDK版本号
         */
        val sdkVersion: Int
            get() = android.os.Build.VERSION.SDK_INT

        /**
         * 获取渠道号
         */
        val channel: String
            get() {
                // "0" is returned whenever the value is absent or any step throws. For example,
                // when the manifest has no metadata, metaData is null and the resulting exception
                // is caught.
                var channel = "0"
                try {
                    // Uses the context held by BrowserApplication rather than one passed in by the
                    // caller.
                    val context = BrowserApplication.contextDelegate
                    val packageManager = context.packageManager
                    val packageInfo = packageManager.getApplicationInfo(context.packageName,
                            PackageManager.GET_META_DATA)
                    // Any metadata type is accepted and turned into text with toString, so a
                    // numeric value such as 100 comes back as "100".
                    val value: Any? = packageInfo.metaData.get("UMENG_CHANNEL")
                    if (value != null) {
                        channel = value.toString()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                return channel
            }

        private val TAG = "AppUtils"
    }

}
