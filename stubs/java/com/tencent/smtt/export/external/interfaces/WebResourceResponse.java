// Stand-in for Tencent X5's com.tencent.smtt.export.external.interfaces.WebResourceResponse (the X5
// SDK is not served): the platform's resource response.
package com.tencent.smtt.export.external.interfaces;

import java.io.InputStream;

public class WebResourceResponse extends android.webkit.WebResourceResponse {
    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        super(mimeType, encoding, data);
    }
}
