// Stand-in for Tencent X5's com.tencent.smtt.export.external.interfaces.WebResourceRequest (the X5
// SDK is not served): a resource request of a page.
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public interface WebResourceRequest {
    Uri getUrl();

    boolean isForMainFrame();
}
