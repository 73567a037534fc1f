package app.files

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager

class DeviceUtil {
    init {
        // Construction always throws, so only the companion functions are usable.
        throw Error("Do not need instantiate!")
    }

    companion object {
        fun getBrand(): String {
            return Build.BRAND
        }

        //此方法在权限未授予时会被拒绝
        @SuppressLint("MissingPermission")
        fun getDeviceId(context: Context): String {
            // The cast throws if no telephony service is returned.
            return (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).deviceId
        }
    }
}
