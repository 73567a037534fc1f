// Stand-in for SmartRefreshLayout's SpinnerStyle (the library can't be had): how a footer moves.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Scale
}
