// Stand-in for SmartRefreshLayout's MaterialHeader (the library can't be had). The stand-in
// layout draws every header as SwipeRefreshLayout's spinner, which is this material circle.
package com.scwang.smartrefresh.header;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class MaterialHeader implements RefreshHeader {
    public MaterialHeader(Context context) {
    }
}
