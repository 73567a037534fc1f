/*
 * Robolectric tests of MainHeadViewBehavior, driven through a CoordinatorLayout's nested scroll
 * calls the way a scrolling list would send them. setUp builds a 300 px head that carries the
 * behavior, above a full-size list view. It lays both out and records open and close events in
 * order; each test calls it first. scrollList sends one touch scroll, then advances the looper so
 * the snap animation ends before the assertions.
 */
package cn.valvito.app.xsbrowser.behavior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import cn.valvito.app.xsbrowser.R;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainHeadViewBehaviorTest {

    /**
     * Filled by the state listener, so a test can check both which transitions happened and in
     * what order.
     */
    private final List<String> events = new ArrayList<>();
    private CoordinatorLayout parent;
    private View head;
    private View list;
    private MainHeadViewBehavior behavior;

    private void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        parent = new CoordinatorLayout(activity);
        head = new FrameLayout(activity);
        head.setId(R.id.flMainHeadLayout);
        behavior = new MainHeadViewBehavior(activity, null);
        CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(-1, 300);
        lp.setBehavior(behavior);
        parent.addView(head, lp);
        list = new View(activity);
        parent.addView(list, new CoordinatorLayout.LayoutParams(-1, -1));
        activity.setContentView(parent);
        // Runs the first layout so the head has a size before any scroll.
        shadowOf(Looper.getMainLooper()).idle();
        behavior.attachViewStateListener(new MainHeadViewBehavior.OnViewStateListener() {
            @Override public void onViewOpened() { events.add("opened"); }
            @Override public void onViewClosed() { events.add("closed"); }
        });
    }

    /** One touch scroll of the list by dy, then the finger lifts and the snap animation runs. */
    private void scrollList(int dy) {
        int touch = ViewCompat.TYPE_TOUCH;
        // The behavior must accept the vertical touch scroll, or the CoordinatorLayout would not
        // pass it the pre-scroll below.
        assertTrue(parent.onStartNestedScroll(list, list, ViewCompat.SCROLL_AXIS_VERTICAL, touch));
        int[] consumed = new int[2];
        parent.onNestedPreScroll(list, 0, dy, consumed, touch);
        assertEquals("the head takes the whole scroll", dy, consumed[1]);
        parent.onStopNestedScroll(list, touch);
        // One second of looper time covers the snap animation started when the scroll stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * When fully closed, the head sits up by the search bar and tab bar heights added together.
     */
    private float closedOffset() {
        return -(head.getResources().getDimensionPixelOffset(R.dimen.main_top_search_bar_height)
                + head.getResources().getDimensionPixelOffset(R.dimen.main_content_tab_bar_height));
    }

    @Test
    public void shortScrollSnapsOpenLongerScrollClosesAndOpenViewPagerReopens() {
        setUp();
        scrollList(4); // the head follows a quarter: 1 px, under half the touch slop
        assertEquals(0f, head.getTranslationY(), 0f);
        assertFalse(behavior.isClosed());

        scrollList(80); // 20 px: snaps closed
        assertEquals(closedOffset(), head.getTranslationY(), 0f);
        assertEquals(View.GONE, head.getVisibility());
        assertTrue(behavior.isClosed());
        assertFalse("a closed head takes no more scrolls",
                parent.onStartNestedScroll(list, list, ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH));

        // Reopening through the behavior animates back, and the second of looper time lets that
        // animation finish.
        behavior.openViewPager();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, head.getTranslationY(), 0f);
        assertEquals(View.VISIBLE, head.getVisibility());
        assertFalse(behavior.isClosed());
        // Exactly one close and one open are recorded, so the short scroll fired no event.
        assertEquals(List.of("closed", "opened"), events);
    }

    @Test
    public void theBottomBarsButtonsEndFullyFadedWhenTheHeadCloses() {
        setUp();
        // A bottom bar with its own behavior, holding a view with the back button's id whose alpha
        // follows the head.
        FrameLayout bar = new FrameLayout(parent.getContext());
        View back = new View(parent.getContext());
        back.setId(R.id.ivBack);
        bar.addView(back);
        CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(-1, 100);
        lp.setBehavior(new MainBottomBarBehavior(parent.getContext(), null));
        parent.addView(bar, lp);
        shadowOf(Looper.getMainLooper()).idle();

        scrollList(80);
        assertTrue(behavior.isClosed());
        // The alpha must be exactly 0 after the snap, not a value left part way.
        assertEquals(0f, back.getAlpha(), 0f);
    }
}
