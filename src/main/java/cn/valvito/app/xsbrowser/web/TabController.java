/*
 * Keeps the open tabs in an ordered list and tracks which one is active. Tabs are created through
 * the shared UiController, and every add or remove is reported back to it. The active tab changes
 * only through setActiveTab or when the active tab is closed.
 */
package cn.valvito.app.xsbrowser.web;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The open tabs in order and the active one. The UiController hears of every change in their
 * number.
 */
public class TabController {

    private final UiController mUiController;
    private final List<Tab> mTabs = new ArrayList<>();
    private Tab mActiveTab;

    public TabController(Context context, UiController uiController) {
        mUiController = uiController;
    }

    /** Adds a tab at the end; the caller makes it active. */
    public Tab createNewTab() {
        Tab tab = new Tab(mUiController);
        mTabs.add(tab);
        // The controller is notified before the caller sets the new tab active, so during this
        // call the active tab is still the old one.
        mUiController.onTabCountChanged();
        return tab;
    }

    /**
     * Closes the tab at index. When it was the active one, the tab now at its place (or the one
     * before it, if it was the last) becomes active.
     */
    public void removeTabAt(int index) {
        Tab tab = mTabs.remove(index);
        if (tab == mActiveTab) {
            // Example: with tabs [A, B, C] and C active, closing index 2 leaves [A, B] and makes B
            // active; closing B at index 1 from [A, B, C] makes C active.
            mActiveTab = mTabs.isEmpty() ? null : mTabs.get(Math.min(index, mTabs.size() - 1));
        }
        // The new active tab is chosen before the closed tab's WebView is destroyed, and the count
        // change comes last.
        tab.destroy();
        mUiController.onTabCountChanged();
    }

    public int indexOf(Tab tab) {
        return mTabs.indexOf(tab);
    }

    public int getCount() {
        return mTabs.size();
    }

    /** The live list, in order. */
    public List<Tab> getTabs() {
        return mTabs;
    }

    public Tab getActiveTab() {
        return mActiveTab;
    }

    public void setActiveTab(Tab tab) {
        mActiveTab = tab;
    }

    public int getActiveIndex() {
        // Gives -1 when there is no active tab.
        return mTabs.indexOf(mActiveTab);
    }
}
