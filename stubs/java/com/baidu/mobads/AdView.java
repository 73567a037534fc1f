// Stand-in for the Baidu mobads SDK's AdView (the SDK can't be had): only the static app id
// setting the app calls; this offline stand-in shows no banner.
package com.baidu.mobads;

import android.content.Context;

public final class AdView {
    private static String appSid;

    private AdView() {
    }

    public static void setAppSid(Context context, String sid) {
        appSid = sid;
    }
}
