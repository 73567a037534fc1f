// Stand-in for the Baidu mobads SDK's SplashLpCloseListener (the SDK can't be had): the splash ad
// callbacks the app implements.
package com.baidu.mobads;

public interface SplashLpCloseListener {
    void onAdPresent();

    void onAdDismissed();

    void onAdFailed(String reason);

    void onAdClick();

    void onLpClosed();
}
