// Stand-in for the Baidu mobads SDK's AdSettings (the SDK can't be had): holds the one global
// setting the app makes.
package com.baidu.mobads;

public final class AdSettings {
    private static boolean supportHttps;

    private AdSettings() {
    }

    public static void setSupportHttps(boolean support) {
        supportHttps = support;
    }
}
