// Stand-in for SmartRefreshLayout's RefreshLayout (the library can't be had): what the listeners
// and the feed fragments call on the layout.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    void finishRefresh(int delayed);

    void finishLoadmore(int delayed);

    boolean autoRefresh();
}
