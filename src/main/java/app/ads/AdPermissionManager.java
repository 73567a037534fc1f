/*
 * Keeps four ad-SDK privacy switches (device ID, location, storage, installed-app list) in a
 * private SharedPreferences file and mirrors them into the SDK's permission settings. initAds
 * starts the SDK and forces every switch to true through updatePermission, which both pushes and
 * saves each value. applyPermissions then reloads the stored values into the SDK before the app ID
 * is set. Reads and writes of the file are skipped when Context is null.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.baidu.mobads.BaiduManager;
import com.baidu.mobads.MobadsPermissionSettings;

import java.util.Arrays;
import java.util.List;

public class AdPermissionManager {

    public static final String PREFS_NAME = "mobads_permissions";
    public static String keyPhoneState = "key_phone_state";
    public static String keyLocation = "key_location";
    public static String keyStorage = "key_storage";
    public static String keyAppList = "key_app_list";

    /**
     * Runs the same way on every call, so any value stored earlier is overwritten with true before
     * being reapplied.
     */
    public static void initAds(Context context){
        BaiduManager.init(context);
        AdSettings.setSupportHttps(true);
        List<String> permissionKeys = Arrays.asList(
                keyStorage,
                keyLocation,
                keyPhoneState,
                keyAppList
        );
        for (String permissionKey : permissionKeys) {
            updatePermission(context, permissionKey, true);
        }
        // Reads back what the loop just saved; apply() updates the in-memory preferences at once,
        // so all four read true here.
        applyPermissions(context);
        AdView.setAppSid(context, "YOUR_BAIDU_APP_SID");
    }

    public static void applyPermissions(Context context) {
        MobadsPermissionSettings.setPermissionReadDeviceID(readPermission(context, keyPhoneState, true));
        MobadsPermissionSettings.setPermissionLocation(readPermission(context, keyLocation, true));
        MobadsPermissionSettings.setPermissionStorage(readPermission(context, keyStorage, true));
        MobadsPermissionSettings.setPermissionAppList(readPermission(context, keyAppList, true));
    }

    /**
     * Keys match ignoring case, and a key that matches none of the four is still saved but changes
     * no SDK setting. permissionValue must not be null, since it is unboxed when passed to
     * savePermission.
     */
    public static void updatePermission(Context context, String permissionKey, Boolean permissionValue) {

        if (keyPhoneState.equalsIgnoreCase(permissionKey)) {
            MobadsPermissionSettings.setPermissionReadDeviceID(permissionValue);
        }
        if (keyLocation.equalsIgnoreCase(permissionKey)) {
            MobadsPermissionSettings.setPermissionLocation(permissionValue);
        }
        if (keyStorage.equalsIgnoreCase(permissionKey)) {
            MobadsPermissionSettings.setPermissionStorage(permissionValue);
        }
        if (keyAppList.equalsIgnoreCase(permissionKey)) {
            MobadsPermissionSettings.setPermissionAppList(permissionValue);
        }
        savePermission(context, permissionKey, permissionValue);
    }

    public static void savePermission(Context context, String permissionKey, boolean permissionValue) {
        if (context != null) {
            // Mode 0 is Context.MODE_PRIVATE; apply() writes to disk in the background.
            SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, 0).edit();
            editor.putBoolean(permissionKey, permissionValue);
            editor.apply();
        }
    }

    /**
     * defaultValue is returned both when the key was never saved and when context is null.
     */
    public static boolean readPermission(Context context, String permissionKey, boolean defaultValue) {
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
            return settings.getBoolean(permissionKey, defaultValue);
        }
        return defaultValue;
    }

}
