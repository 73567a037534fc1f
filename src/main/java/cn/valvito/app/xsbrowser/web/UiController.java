package cn.valvito.app.xsbrowser.web;

/**
 * Adds the tab-level actions the UI can ask for to the WebView callbacks.
 */
public interface UiController extends WebViewController {

    void closeTab(Tab tab);

    void onTabDataChanged(Tab tab);

    /**
     * Called when the number of tabs has changed.
     */
    void onTabCountChanged();

    void onWebsiteIconClicked(String url);

    void selectTab(Tab tab);
}
