// Stand-in for SmartRefreshLayout's ClassicsHeader (the library can't be had). The stand-in
// layout draws every header as SwipeRefreshLayout's spinner.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class ClassicsHeader implements RefreshHeader {
    public ClassicsHeader(Context context) {
    }
}
