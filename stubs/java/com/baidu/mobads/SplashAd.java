// Stand-in for the Baidu mobads SDK's SplashAd (the SDK can't be had). Offline there is no ad:
// each request answers onAdFailed on the main thread, as the SDK does when it gets none.
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class SplashAd {
    private static int maxVideoCacheCapacityMb;

    public SplashAd(Context context, ViewGroup adsParent, SplashLpCloseListener listener,
                    String adPlaceId, boolean canClick) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailed("no ad"));
    }

    public static void setMaxVideoCacheCapacityMb(int megabytes) {
        maxVideoCacheCapacityMb = megabytes;
    }
}
