// Stand-in for Tencent X5's com.tencent.smtt.sdk.WebViewClient (the X5 SDK is not served): the
// platform's page callbacks are handed on to these X5 signatures with the X5 WebView.
package com.tencent.smtt.sdk;

public class WebViewClient {

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    /**
     * Only these three callbacks are handed on; others of X5's class, such as onReceivedError, are
     * never called here.
     */
    android.webkit.WebViewClient toPlatform(final WebView view) {
        return new android.webkit.WebViewClient() {
            @Override
            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(android.webkit.WebView webView, String url) {
                return WebViewClient.this.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(android.webkit.WebView webView, String url, android.graphics.Bitmap favicon) {
                WebViewClient.this.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView webView, String url) {
                WebViewClient.this.onPageFinished(view, url);
            }
        };
    }
}
