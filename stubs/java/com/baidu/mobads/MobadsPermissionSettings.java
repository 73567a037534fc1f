// Stand-in for the Baidu mobads SDK's MobadsPermissionSettings (the SDK can't be had): holds the
// permissions the app grants the ad SDK.
package com.baidu.mobads;

public final class MobadsPermissionSettings {
    private static boolean readDeviceId;
    private static boolean appList;
    private static boolean location;
    private static boolean storage;

    private MobadsPermissionSettings() {
    }

    public static void setPermissionReadDeviceID(boolean allowed) {
        readDeviceId = allowed;
    }

    public static void setPermissionAppList(boolean allowed) {
        appList = allowed;
    }

    public static void setPermissionLocation(boolean allowed) {
        location = allowed;
    }

    public static void setPermissionStorage(boolean allowed) {
        storage = allowed;
    }
}
