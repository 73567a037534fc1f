// Stand-in for Tencent X5's com.tencent.smtt.sdk.WebChromeClient (the X5 SDK is not served): the
// platform's progress, console and geolocation-prompt callbacks are handed on to these X5 signatures.
package com.tencent.smtt.sdk;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;

public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return false;
    }

    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
    }

    /**
     * X5's WebChromeClient also declares other callbacks, such as onReceivedTitle and
     * onShowFileChooser; this stub has none of them, so the platform's defaults run.
     */
    android.webkit.WebChromeClient toPlatform(final WebView view) {
        return new android.webkit.WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView webView, int newProgress) {
                WebChromeClient.this.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onConsoleMessage(android.webkit.ConsoleMessage consoleMessage) {
                return WebChromeClient.this.onConsoleMessage(new ConsoleMessage(consoleMessage));
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, android.webkit.GeolocationPermissions.Callback callback) {
                WebChromeClient.this.onGeolocationPermissionsShowPrompt(origin, callback::invoke);
            }
        };
    }
}
