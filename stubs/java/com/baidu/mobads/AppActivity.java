// Stand-in for the Baidu mobads SDK's AppActivity (the SDK can't be had), the activity the SDK
// opens ad and content pages in: a plain Activity.
package com.baidu.mobads;

import android.app.Activity;

public class AppActivity extends Activity {
}
