// Stand-in for SmartRefreshLayout (the library can't be had): an androidx SwipeRefreshLayout that
// hands its pull and refreshing state on, reports the pull to an OnRefreshListener, and asks an
// OnLoadmoreListener for more when its list is scrolled to the end.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {
    // Named in full: SwipeRefreshLayout's own OnRefreshListener hides the import here.
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private boolean loadingMore;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnRefreshListener(() -> {
            if (refreshListener != null) {
                refreshListener.onRefresh(this);
            }
        });
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Load-more watches only a RecyclerView added as a direct child; the library's layout also
        // finds the end of other scrolling content.
        if (child instanceof RecyclerView) {
            ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView list, int dx, int dy) {
                    // More is asked for only when a downward scroll reaches the end, so a list too
                    // short to scroll never loads more; the library also loads on a pull-up.
                    if (dy > 0 && !list.canScrollVertically(1) && !loadingMore && !isRefreshing()
                            && loadmoreListener != null) {
                        loadingMore = true;
                        loadmoreListener.onLoadmore(SmartRefreshLayout.this);
                    }
                }
            });
        }
    }

    /** SwipeRefreshLayout's spinner floats over the content, which never moves with it. */
    public void setEnableHeaderTranslationContent(boolean enabled) {
    }

    /** SwipeRefreshLayout draws its own spinner for every header. */
    public void setRefreshHeader(RefreshHeader header) {
    }

    /** Load-more runs without a footer drawn. */
    public void setRefreshFooter(RefreshFooter footer) {
    }

    public void setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
    }

    public void finishRefresh() {
        setRefreshing(false);
    }

    @Override
    public void finishRefresh(int delayed) {
        postDelayed(() -> setRefreshing(false), delayed);
    }

    public void finishLoadmore() {
        loadingMore = false;
    }

    @Override
    public void finishLoadmore(int delayed) {
        postDelayed(() -> loadingMore = false, delayed);
    }

    /** Shows the spinner and refreshes as a pull would; false while a refresh is running. */
    @Override
    public boolean autoRefresh() {
        if (isRefreshing()) {
            return false;
        }
        setRefreshing(true);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
        return true;
    }
}
