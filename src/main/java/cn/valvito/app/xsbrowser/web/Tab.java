package cn.valvito.app.xsbrowser.web;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;

import app.service.adblock.AdBlocker;

/**
 * One browser page: a WebView from the controller's WebViewFactory, whose client callbacks are
 * handed on to the controller together with this Tab. A new tab shows the home content until
 * loadUrl gives it a page.
 */
public class Tab {

    /**
     * Shared by all tabs, so keys count up across the whole process: the first tab gets 0, the
     * next 1, and so on.
     */
    private static int sNextKey;

    private final UiController mController;
    private final WebView mWebView;
    private final int mKey = sNextKey++;
    private String mUrl;
    private String mTitle;
    private int mProgress;
    /** True while the tab shows the home content rather than a page of its own. */
    private boolean mLoaded = true;
    /**
     * Cleared on every page start and set back only through setFinished.
     */
    private boolean mFinished;
    private Bitmap mPreview;

    public Tab(UiController controller) {
        mController = controller;
        mWebView = controller.getWebViewFactory().createWebView();
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The url is recorded before the controller hears of the start, so getUrl already
                // returns the new address inside that callback.
                mUrl = url;
                mFinished = false;
                mController.onPageStarted(Tab.this, view, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mUrl = url;
                mController.onPageFinished(Tab.this, url);
                // A page that ends on about:blank leaves the tab to the home content again.
                if ("about:blank".equals(url)) {
                    // Any other finished url leaves mLoaded unchanged, so it stays false only
                    // after loadUrl with showPage.
                    mLoaded = true;
                }
                // Asks for the filter lists' element-hiding style sheet, which AdBlocker answers.
                view.evaluateJavascript("(function(){var l=document.createElement('link');l.rel='stylesheet';"
                        + "l.href='https://adblock/hideElement.css?domain='+location.hostname;document.head.appendChild(l);})()", null);
            }

            /** Each request goes past the ad blocker, which answers blocked ones itself. */
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return AdBlocker.Companion.getInstance().checkRequest(view.getContext(), request);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgress = newProgress;
                // The controller gets only the tab and reads the value back through getProgress.
                mController.onProgressChanged(Tab.this);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                mTitle = title;
                mController.onReceivedTitle(Tab.this, title);
                // A new title counts both as a title event and as a data change for the tab's list
                // entry.
                mController.onTabDataChanged(Tab.this);
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                mController.onFavicon(Tab.this, view, icon);
            }
        });
        // Called last, so the controller receives a WebView whose clients are already in place.
        mController.onSetWebView(this, mWebView);
    }

    /**
     * showPage true marks the tab as showing this page instead of the home content.
     */
    public void loadUrl(String url, Map<String, String> headers, boolean showPage) {
        // A null url leaves every field and the WebView untouched.
        if (url == null) {
            return;
        }
        // Set before the load starts, so getUrl shows the requested address until onPageStarted
        // reports the real one.
        mUrl = url;
        if (showPage) {
            mLoaded = false;
        }
        // Null headers use the plain overload; a map, even an empty one, goes through the
        // header-taking load.
        if (headers == null) {
            mWebView.loadUrl(url);
        } else {
            mWebView.loadUrl(url, headers);
        }
    }

    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    public void goBack() {
        mWebView.goBack();
    }

    public boolean canGoForward() {
        return mWebView.canGoForward();
    }

    public void goForward() {
        mWebView.goForward();
    }

    public void reload() {
        mWebView.reload();
    }

    public void pauseTab() {
        mWebView.onPause();
    }

    public void stopTab() {
        mWebView.stopLoading();
    }

    /** The tab is the visible window again: its WebView resumes. */
    public void onWindowVisible() {
        mWebView.onResume();
    }

    /**
     * Draws the WebView at half size into the preview bitmap that the tab's card shows.
     */
    public Bitmap capture() {
        // Example: a 1080×1920 WebView gives a 540×960 preview.
        int width = mWebView.getWidth() / 2;
        int height = mWebView.getHeight() / 2;
        // Before layout the size is zero; then no bitmap is made and the last preview, which may
        // be null, is returned.
        if (width > 0 && height > 0) {
            mPreview = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(mPreview);
            canvas.scale(0.5f, 0.5f);
            // Coming after the scale, the shift is in the WebView's own pixels, so the visible
            // scrolled part lands at the bitmap's origin.
            canvas.translate(-mWebView.getScrollX(), -mWebView.getScrollY());
            mWebView.draw(canvas);
        }
        return mPreview;
    }

    /** Detaches and destroys the WebView once the tab is closed. */
    void destroy() {
        // The view is taken out of its parent before it is destroyed, so no layout keeps a
        // destroyed WebView.
        if (mWebView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
        }
        mWebView.destroy();
    }

    public boolean checkUrlNotNull() {
        return mUrl != null;
    }

    public WebView getWebView() {
        return mWebView;
    }

    public int getKey() {
        return mKey;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getProgress() {
        return mProgress;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public boolean isFinished() {
        return mFinished;
    }

    public void setFinished(boolean finished) {
        mFinished = finished;
    }

    public Bitmap getPreview() {
        return mPreview;
    }
}
