/*
 * Builds every tab's WebView with one fixed set of settings plus the user agent from the app's
 * preferences. The preference is read on each createWebView call, so a changed agent reaches only
 * tabs created afterwards.
 */
package cn.valvito.app.xsbrowser.web;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.config2.StorageKeys;

/**
 * Makes the tabs' WebViews: SettingWebViews with scripts, DOM storage and page-wide viewports on,
 * and the user agent chosen in settings.
 */
public class BrowserWebViewFactory implements WebViewFactory {

    private final Context mContext;

    public BrowserWebViewFactory(Context context) {
        mContext = context;
    }

    @Override
    public WebView createWebView() {
        WebView webView = new SettingWebView(mContext);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Together with overview mode, pages with a wide layout first load zoomed out to fit the
        // screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // The agent chosen in settings, stored under "ua"; empty keeps the platform's default.
        String ua = mContext.getSharedPreferences("XsBrowser", Context.MODE_PRIVATE).getString(StorageKeys.UA_KEY, "");
        if (!TextUtils.isEmpty(ua)) {
            settings.setUserAgentString(ua);
        }
        return webView;
    }
}
