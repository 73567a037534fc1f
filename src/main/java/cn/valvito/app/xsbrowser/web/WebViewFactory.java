package cn.valvito.app.xsbrowser.web;

import android.webkit.WebView;

/**
 * A factory class used to create WebViews.
 */

public interface WebViewFactory {

    /**
     * Create a WebView.
     */
    WebView createWebView();

}
