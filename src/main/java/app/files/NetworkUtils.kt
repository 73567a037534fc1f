/*
 * Answers questions about the device's network from ConnectivityManager's active network info:
 * whether it is available or connected, and whether it is Wi-Fi, mobile or a 2G subtype. Each
 * check reads the current state on every call and gives false when there is no active network. A
 * private probe opens an HTTP connection under a connect timeout, and a getter scans the local
 * interfaces for an IP address.
 */
package app.files

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.telephony.TelephonyManager
import java.io.IOException
import java.net.HttpURLConnection
import java.net.NetworkInterface
import java.net.SocketException
import java.net.URL

/**
 * 网络工具类
 */

class NetworkUtils {

    companion object {
        /**
         * wifi网络
         */
        var typeWifi = 0x01
        /**
         * 移动网络
         */
        var typeMobile = 0x02
        /**
         * 以太网
         */
        var typeEthernet = 0x03
        /**
         * 其他网络类型
         */
        var typeOther = 0x04
        /**
         * Used only as connectTimeout for the probe connection.
         */
        private var timeoutMillis = 3000

        /**
         * 访问百度检测网络是否打开
         *
         * @return true, 如果连接成功否则为false
         */
        @JvmStatic
        private fun pingBaidu(): Boolean {
            var conn: HttpURLConnection? = null
            try {
                val url = URL("http://www.baidu.com")
                conn = url.openConnection() as HttpURLConnection
                conn.connectTimeout = timeoutMillis
                // true means connect() returned, without reading any response. A timeout or any
                // other IOException gives false.
                conn.connect()
                return true
            } catch (e: IOException) {
                return false
            } finally {
                // Runs after both the true and the false return, so the connection is released
                // either way.
                conn?.disconnect()
            }
        }

        /**
         * 网络是否可用
         *
         * @param context 上下文
         */
        @JvmStatic
        fun isAvailable(context: Context): Boolean {
            // Goes through the application context. A null active network gives false.
            val manager = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val info = manager.activeNetworkInfo
            return info != null && info.isAvailable
        }

        /**
         * 网络是否已连接 wifi模式或已经存在数据会话
         *
         * @param context 上下文
         */
        @JvmStatic
        fun isConnected(context: Context): Boolean {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            // Reports true only when the active network is CONNECTED.
            return if (manager.activeNetworkInfo != null && manager.activeNetworkInfo
                    .state == NetworkInfo.State.CONNECTED) {
                true
            } else false
        }

        /**
         * 是否为移动网络
         *
         * @param context 上下文
         */
        @JvmStatic
        fun isMobile(context: Context): Boolean {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val info = manager.activeNetworkInfo
            // Compares the legacy type field, so only an active network whose type equals
            // TYPE_MOBILE counts.
            return info != null && info.type == ConnectivityManager.TYPE_MOBILE
        }

        /**
         * 是否为wifi网络
         *
         * @param context 上下文
         */
        @JvmStatic
        fun isWifi(context: Context): Boolean {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val info = manager.activeNetworkInfo
            return info != null && info.type == ConnectivityManager.TYPE_WIFI
        }

        /**
         * 网络是否为2G
         *
         * @param context 上下文
         */
        @JvmStatic
        fun is2G(context: Context): Boolean {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val info = manager.activeNetworkInfo
            // subtype is a TelephonyManager network type. Only EDGE, GPRS and CDMA count as 2G
            // here, so LTE, for example, gives false.
            return info != null
                    && (info.subtype == TelephonyManager.NETWORK_TYPE_EDGE
                    || info.subtype == TelephonyManager.NETWORK_TYPE_GPRS
                    || info.subtype == TelephonyManager.NETWORK_TYPE_CDMA)
        }

        /**
         * 获取手机本地IP地址
         *
         * @return 本地IP地址
         */
        @JvmStatic
        val localIpAddress: String
            get() {
                // Stays empty when no non-loopback address exists or the interface enumeration
                // throws SocketException.
                var hostIp = ""
                try {
                    val nis = NetworkInterface.getNetworkInterfaces()
                    while (nis.hasMoreElements()) {
                        val ni = nis.nextElement()
                        val ias = ni.inetAddresses
                        while (ias.hasMoreElements()) {
                            val ia = ias.nextElement()
                            // 过滤掉回环地址，保留最后一个其他地址
                            if (!ia.isLoopbackAddress) {
                                hostIp = ia.hostAddress.toString()
                            }
                        }
                    }
                } catch (e: SocketException) {
                    e.printStackTrace()
                }

                return hostIp
            }
    }
}
