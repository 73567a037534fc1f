/*
 * Every WebView built through these constructors first gets its Context passed through
 * wrapContext.
 */
package cn.valvito.app.xsbrowser.web;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public class SettingWebView extends WebView {
    public static Context wrapContext(Context context) {
        // On API 21 and 22 only, the WebView gets a context made from an empty Configuration. On
        // other levels the given context is used unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return context.createConfigurationContext(new Configuration());
        } else {
            return context;
        }
    }

    public SettingWebView(Context context) {
        super(wrapContext(context));
    }

    public SettingWebView(Context context, AttributeSet attributeSet) {
        super(wrapContext(context), attributeSet);
    }

    public SettingWebView(Context context, AttributeSet attributeSet, int defaultStyle) {
        super(wrapContext(context), attributeSet, defaultStyle);
    }
}
