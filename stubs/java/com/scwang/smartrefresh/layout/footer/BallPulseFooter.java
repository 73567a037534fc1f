// Stand-in for SmartRefreshLayout's BallPulseFooter (the library can't be had). The stand-in
// layout loads more without drawing a footer, so the spinner style changes nothing.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class BallPulseFooter implements RefreshFooter {
    public BallPulseFooter(Context context) {
    }

    public BallPulseFooter setSpinnerStyle(SpinnerStyle style) {
        return this;
    }
}
