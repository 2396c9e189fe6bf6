package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Stand-in for lcodecore's TwinklingRefreshLayout 1.0 (the library isn't served here): a
 * FrameLayout around its content. Dragging down while the content is at its top refreshes, dragging
 * up while it is at its bottom loads more; each calls the RefreshListenerAdapter and shows the
 * header or bottom view until finishRefreshing or finishLoadmore.
 */
public class TwinklingRefreshLayout extends FrameLayout {
    private final int touchSlop;
    private RefreshListenerAdapter refreshListener;
    private View targetView;
    private IHeaderView headerView;
    private IBottomView bottomView;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(RefreshListenerAdapter refreshListener) {
        this.refreshListener = refreshListener;
    }

    /** The view whose scroll position decides whether a drag pulls; by default the first child. */
    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }

    public void setEnableRefresh(boolean enableRefresh) {
        this.enableRefresh = enableRefresh;
    }

    public void setEnableLoadmore(boolean enableLoadmore) {
        this.enableLoadmore = enableLoadmore;
    }

    /** The library's floating-header style; this stand-in has only the plain header. */
    public void setFloatRefresh(boolean floatRefresh) {
    }

    /** The library's load-more on reaching the end without a drag; here load-more always takes a drag. */
    public void setAutoLoadMore(boolean autoLoadMore) {
    }

    /** The library's bounce at the ends; this stand-in does not bounce. */
    public void setEnableOverScroll(boolean enableOverScroll) {
    }

    public void setHeaderView(IHeaderView header) {
        if (headerView != null) {
            removeView(headerView.getView());
        }
        headerView = header;
        addView(header.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        header.getView().setVisibility(GONE);
    }

    public void setBottomView(IBottomView bottom) {
        if (bottomView != null) {
            removeView(bottomView.getView());
        }
        bottomView = bottom;
        addView(bottom.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        bottom.getView().setVisibility(GONE);
    }

    public void startRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        if (headerView != null) {
            headerView.onRefreshing(true);
            headerView.getView().setVisibility(VISIBLE);
        }
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    public void finishRefreshing() {
        refreshing = false;
        if (headerView != null) {
            headerView.getView().setVisibility(GONE);
        }
    }

    private void startLoadMore() {
        if (loadingMore) {
            return;
        }
        loadingMore = true;
        if (bottomView != null) {
            bottomView.onLoading(true);
            bottomView.getView().setVisibility(VISIBLE);
        }
        if (refreshListener != null) {
            refreshListener.onLoadMore(this);
        }
    }

    public void finishLoadmore() {
        loadingMore = false;
        if (bottomView != null) {
            bottomView.onLoading(false);
            bottomView.getView().setVisibility(GONE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return pullDirection(ev.getY() - downY) != 0;
        }
        return false;
    }

    /** Gets the drag once it pulls (or when nothing under the finger took the touch). */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int direction = pullDirection(ev.getY() - downY);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (direction > 0 && headerView != null) {
                    headerView.onRefreshing(false);
                    headerView.getView().setVisibility(VISIBLE);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (direction > 0) {
                    startRefresh();
                } else if (direction < 0) {
                    startLoadMore();
                }
                // fall through: a drag that did not go far enough puts the header away
            case MotionEvent.ACTION_CANCEL:
                if (!refreshing && headerView != null) {
                    headerView.getView().setVisibility(GONE);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /** 1 when the drag pulls down for a refresh, -1 when it pulls up for more, 0 otherwise. */
    private int pullDirection(float dy) {
        View target = targetView != null ? targetView : getChildAt(0);
        if (dy > touchSlop && enableRefresh && !refreshing && (target == null || !target.canScrollVertically(-1))) {
            return 1;
        }
        if (dy < -touchSlop && enableLoadmore && !loadingMore && (target == null || !target.canScrollVertically(1))) {
            return -1;
        }
        return 0;
    }
}
