package ui.offset;

import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * Utility helper for moving a {@link android.view.View} around using
 * {@link ViewCompat#offsetLeftAndRight(android.view.View, int)} and
 * {@link ViewCompat#offsetTopAndBottom(android.view.View, int)}.
 *
 * Also the setting and getting of the Left and Top properties.
 */
public class ViewOffsetHelper {

    /**
     * layoutTop and layoutLeft hold the position from the last recordLayout; offsetTop and
     * offsetLeft are the wanted displacement from it.
     */
    public final View view;

    public int layoutTop;
    public int layoutLeft;
    public int offsetTop;
    public int offsetLeft;

    public boolean verticalOffsetEnabled = true;
    public boolean horizontalOffsetEnabled = true;

    public ViewOffsetHelper(View view) {
        this.view = view;
    }

    public void applyOffsets() {
        // Now offset us to get us back into place
        ViewCompat.offsetTopAndBottom(view, offsetTop - (view.getTop() - layoutTop));
        ViewCompat.offsetLeftAndRight(view, offsetLeft - (view.getLeft() - layoutLeft));
    }

    public boolean setTopAndBottomOffset(int offset) {
        // A disabled axis keeps its last offset; applyOffsets still reapplies both axes. Returns
        // false when disabled or unchanged.
        if (verticalOffsetEnabled && offsetTop != offset) {
            offsetTop = offset;
            applyOffsets();
            return true;
        }
        return false;
    }

    public boolean setLeftAndRightOffset(int offset) {
        if (horizontalOffsetEnabled && offsetLeft != offset) {
            offsetLeft = offset;
            applyOffsets();
            return true;
        }
        return false;
    }

    public int getTopAndBottomOffset() {
        return offsetTop;
    }

    public int getLeftAndRightOffset() {
        return offsetLeft;
    }

    /**
     * Store the layout locations of the managed view.
     */
    public void recordLayout() {
        // Grab the original offsets from the view
        layoutTop = view.getTop();
        layoutLeft = view.getLeft();
    }

    public int getLayoutTop() {
        return layoutTop;
    }

    public int getLayoutLeft() {
        return layoutLeft;
    }

    /**
     * Set whether to allow vertical offsetting to be performed. Defaults to {@code true}.
     */
    public void setVerticalOffsetEnabled(boolean enabled) {
        verticalOffsetEnabled = enabled;
    }

    /**
     * Set whether to allow horizontal offsetting to be performed. Defaults to {@code true}.
     */
    public void setHorizontalOffsetEnabled(boolean enabled) {
        horizontalOffsetEnabled = enabled;
    }

    public boolean isVerticalOffsetEnabled() {
        return verticalOffsetEnabled;
    }

    public boolean isHorizontalOffsetEnabled() {
        return horizontalOffsetEnabled;
    }
}
