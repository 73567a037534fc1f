// Stand-in for Tencent X5's com.tencent.smtt.export.external.interfaces.IX5WebViewExtension (the X5
// SDK is not served): the X5 core's extra calls. Without the X5 core, WebView hands out none.
package com.tencent.smtt.export.external.interfaces;

import android.os.Bundle;

public interface IX5WebViewExtension {
    Object invokeMiscMethod(String method, Bundle params);
}
