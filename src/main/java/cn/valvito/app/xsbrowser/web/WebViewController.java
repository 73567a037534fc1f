package cn.valvito.app.xsbrowser.web;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * Callbacks from tabs and their WebViews to the owning controller. Each page event carries the Tab
 * it came from, so one controller can serve many tabs.
 */
public interface WebViewController {


    /**
     * @return The WebViewFactory for creating WebViews.
     */
    WebViewFactory getWebViewFactory();


    /**
     * Get the main Activity for this controller.
     */
    Activity getActivity();


    /**
     * Get the current TabControl.
     */
    TabController getTabController();

    /**
     * Return the current Context.
     */
    Context getContext();

    /**
     * Set the WebView for this controller.
     */
    void onSetWebView(Tab tab, WebView view);


    /**
     * Notify the controller that web page content loading has started
     */
    void onPageStarted(Tab tab, WebView view, Bitmap favicon);

    /**
     * Notify the controller that web page content loading has finished
     */
    void onPageFinished(Tab tab, String url);

    /**
     * Notify the controller that the progress of the top window has changed.
     */
    void onProgressChanged(Tab tab);

    /**
     * Notify the controller of an update in the favicon of the top window.
     */
    void onFavicon(Tab tab, WebView view, Bitmap icon);


    /**
     * Notify the controller that the title of the top window has changed.
     */
    void onReceivedTitle(Tab tab, final String title);
}
