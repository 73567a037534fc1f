// Stand-in for the Baidu mobads SDK's BaiduManager (the SDK can't be had): offline, there is
// nothing to start.
package com.baidu.mobads;

import android.content.Context;

public final class BaiduManager {
    private BaiduManager() {
    }

    public static void init(Context context) {
    }
}
