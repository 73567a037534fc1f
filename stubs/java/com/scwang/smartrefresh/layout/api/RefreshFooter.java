// Stand-in for SmartRefreshLayout's RefreshFooter (the library can't be had): a load-more footer.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter {
}
