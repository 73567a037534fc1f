/*
 * Opens LocalWebviewActivity with a path extra. It checks that the web view loads exactly that URL
 * and that the activity registers as ActivityStackManager's current activity.
 */
package cn.valvito.app.xsbrowser.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import app.files.ActivityStackManager;
import cn.valvito.app.xsbrowser.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalWebviewActivityTest {

    @Test
    public void showsThePageNamedByPathAndBecomesTheCurrentActivity() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalWebviewActivity.class)
                .putExtra("path", "file:///android_asset/user.html");
        LocalWebviewActivity activity = Robolectric.buildActivity(LocalWebviewActivity.class, intent).setup().get();
        WebView page = activity.findViewById(R.id.local_wv);
        // The shadow records the last URL passed to the web view, so this confirms the path extra
        // is loaded unchanged.
        assertEquals("file:///android_asset/user.html", shadowOf(page).getLastLoadedUrl());
        assertSame(activity, ActivityStackManager.Companion.getInstance().getCurrentActivity());
    }
}
