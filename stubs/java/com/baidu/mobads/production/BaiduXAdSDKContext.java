// Stand-in for the Baidu mobads SDK's BaiduXAdSDKContext (the SDK can't be had): offline, exit
// has nothing to release.
package com.baidu.mobads.production;

public final class BaiduXAdSDKContext {
    private BaiduXAdSDKContext() {
    }

    public static void exit() {
    }
}
