// Stand-in for the Baidu mobads SDK's CpuInfoManager (the SDK can't be had): builds the address
// of Baidu's content page for an app id and channel id, with no network, and hands it to the
// listener on the main thread.
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class CpuInfoManager {
    public interface UrlListener {
        void onUrl(String url);
    }

    private CpuInfoManager() {
    }

    public static void getCpuInfoUrl(Context context, String appsid, int channelId, UrlListener listener) {
        final String url = "https://cpu.baidu.com/" + channelId + "/" + appsid;
        new Handler(Looper.getMainLooper()).post(() -> listener.onUrl(url));
    }
}
