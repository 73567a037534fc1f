/*
 * Reads the device brand and telephony identifiers through companion functions, and the class
 * itself can never be instantiated.
 */
package app.files

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager

class DeviceUtil {
    init {
        // Any constructor call fails here, so the functions can be reached only through the
        // companion.
        throw Error("Do not need instantiate!")
    }

    companion object {
        fun getBrand(): String {
            return Build.BRAND
        }

        //此方法在权限未授予时会被拒绝
        @SuppressLint("MissingPermission")
        fun getDeviceId(context: Context): String {
            // A null deviceId becomes an empty string, so callers never get null, unlike getImei.
            return (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).deviceId ?: ""
        }

        /** The IMEI, or null when it can't be read (no permission; Android 10 and later refuse it). */
        @SuppressLint("MissingPermission")
        fun getImei(context: Context): String? {
            val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            return try {
                // API 26 and later read imei, while older releases fall back to deviceId.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) manager.imei else manager.deviceId
            } catch (e: SecurityException) {
                null
            }
        }
    }
}
