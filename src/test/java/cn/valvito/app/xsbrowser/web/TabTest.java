/*
 * Tests tabs made by TabController with a real BrowserWebViewFactory in a Robolectric Activity,
 * with Ui as the controller that records page events as strings. One test loads a URL and checks
 * the order of the reported events. Another checks that a new tab's user agent comes from the "ua"
 * preference. A third drives the UCStackView cards with clicks and a synthetic swipe to close
 * tabs. Ui is also reused elsewhere to get a ready tab.
 */
package cn.valvito.app.xsbrowser.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import cn.valvito.app.xsbrowser.R;
import cn.valvito.app.xsbrowser.ui.adapter.UCTabAdapter;
import cn.valvito.app.xsbrowser.view.stackview.widget.UCStackView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabTest {

    /** Records what the tabs report; closing and dismissal act as MainActivity's closeTab and onChildRemoved. */
    static class Ui implements UiController, UCStackView.OnChildDismissedListener {
        /**
         * Field initializers run in order, so the factory and controller both get this started
         * activity.
         */
        final Activity activity = Robolectric.setupActivity(Activity.class);
        final WebViewFactory factory = new BrowserWebViewFactory(activity);
        final TabController tabs = new TabController(activity, this);
        final UCStackView stack = new UCStackView(activity);
        /**
         * Every reported event as a "kind value" string, in order, for the tests to look up by
         * position.
         */
        final List<String> events = new ArrayList<>();
        Tab selected;

        public WebViewFactory getWebViewFactory() { return factory; }
        public Activity getActivity() { return activity; }
        public TabController getTabController() { return tabs; }
        public android.content.Context getContext() { return activity; }
        public void onSetWebView(Tab tab, WebView view) { }
        public void onPageStarted(Tab tab, WebView view, Bitmap favicon) { events.add("started " + tab.getUrl()); }
        public void onPageFinished(Tab tab, String url) { events.add("finished " + url); }
        public void onProgressChanged(Tab tab) { events.add("progress " + tab.getProgress()); }
        public void onFavicon(Tab tab, WebView view, Bitmap icon) { }
        public void onReceivedTitle(Tab tab, String title) { events.add("title " + tab.getTitle()); }
        public void onTabDataChanged(Tab tab) { }
        public void onTabCountChanged() { events.add("count " + tabs.getCount()); }
        public void onWebsiteIconClicked(String url) { }
        public void selectTab(Tab tab) { selected = tab; }
        /**
         * This only starts dismissing the tab's card; the tab goes when onChildDismissed runs.
         */
        public void closeTab(Tab tab) { stack.dismiss(tabs.indexOf(tab)); }

        /**
         * Once the stack holds no cards a new tab is made active, so one tab remains.
         */
        public void onChildDismissed(int childIndex) {
            tabs.removeTabAt(childIndex);
            if (stack.getChildCount() <= 0) {
                tabs.setActiveTab(tabs.createNewTab());
            }
        }
    }

    private static void idle() {
        // Advances the looper clock one second, enough for the posted load and the stack
        // animations here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void loadingAUrlReportsProgressTitleAndFinish() {
        Ui ui = new Ui();
        Tab tab = ui.tabs.createNewTab();
        assertTrue(tab.isLoaded());
        // Runs the shadow's page-load callbacks for the new tab, then clears their events so only
        // those of the next load are checked.
        shadowOf(tab.getWebView()).performSuccessfulPageLoadClientCallbacks();
        ui.events.clear();

        tab.loadUrl("http://127.0.0.1/a", null, true);
        idle();

        // Loading a URL makes isLoaded false, unlike the fresh tab above.
        assertFalse(tab.isLoaded());
        // One event precedes the start; progress 100 and finish are the last two.
        assertEquals("started http://127.0.0.1/a", ui.events.get(1));
        assertTrue(ui.events.contains("title http://127.0.0.1/a"));
        assertEquals("progress 100", ui.events.get(ui.events.size() - 2));
        assertEquals("finished http://127.0.0.1/a", ui.events.get(ui.events.size() - 1));
        assertEquals(100, tab.getProgress());
    }

    @Test
    public void aNewTabSendsTheAgentChosenInSettings() {
        Ui ui = new Ui();
        // commit() stores the value before createNewTab reads the settings.
        ui.activity.getSharedPreferences("XsBrowser", Activity.MODE_PRIVATE).edit().putString("ua", "Desktop/1.0").commit();
        assertEquals("Desktop/1.0", ui.tabs.createNewTab().getWebView().getSettings().getUserAgentString());
    }

    @Test
    public void swipingOrClosingCardsClosesTabsAndTheActiveOneMovesToItsNeighbour() {
        Ui ui = new Ui();
        ui.activity.setContentView(ui.stack);
        UCTabAdapter adapter = new UCTabAdapter(ui.activity, ui);
        ui.stack.setAdapter(adapter);
        ui.stack.setOnChildDismissedListener(ui);
        Tab first = ui.tabs.createNewTab();
        Tab second = ui.tabs.createNewTab();
        Tab third = ui.tabs.createNewTab();
        // second is active and is the card at index 1, the one swiped away below.
        ui.tabs.setActiveTab(second);
        adapter.setTabs(ui.tabs.getTabs());
        idle();

        ui.stack.getChildAt(0).performClick();
        assertSame(first, ui.selected);

        View card = ui.stack.getChildAt(1);
        // The swipe starts mid-width, 10 px into that card, and moves right 30 px, then to the
        // right edge (x + x), with each event 10 ms after the last.
        float x = ui.stack.getWidth() / 2f;
        float y = card.getY() + 10;
        long t = SystemClock.uptimeMillis();
        ui.stack.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        ui.stack.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + 30, y, 0));
        ui.stack.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + x, y, 0));
        ui.stack.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x + x, y, 0));
        // Lifting starts the dismiss animation; the removal waits until it ends.
        assertTrue(ui.stack.isAnimating());
        idle();

        // Three tabs less the swiped active one leaves 2; its neighbour third becomes active at
        // the new index 1, and second's WebView is destroyed.
        assertEquals(2, ui.tabs.getCount());
        assertSame(third, ui.tabs.getActiveTab());
        assertEquals(1, ui.tabs.getActiveIndex());
        assertTrue(shadowOf(second.getWebView()).wasDestroyCalled());
        assertEquals("count 2", ui.events.get(ui.events.size() - 1));

        // Closing the active third card makes first, its only neighbour, active.
        ui.stack.getChildAt(1).findViewById(R.id.ivPageClose).performClick();
        idle();
        assertSame(first, ui.tabs.getActiveTab());
        // Closing the last card empties the stack, so a fresh tab, none of the three, becomes the
        // only and active one.
        ui.stack.getChildAt(0).findViewById(R.id.ivPageClose).performClick();
        idle();

        assertEquals(1, ui.tabs.getCount());
        Tab left = ui.tabs.getActiveTab();
        assertTrue(left != first && left != second && left != third);
        assertSame(left, ui.tabs.getTabs().get(0));
    }
}
