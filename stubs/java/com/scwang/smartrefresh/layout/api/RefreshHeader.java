// Stand-in for SmartRefreshLayout's RefreshHeader (the library can't be had): a pull header.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {
}
