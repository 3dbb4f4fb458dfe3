// Stand-in for SmartRefreshLayout 1.x: a ViewGroup around one content view; a pull down where the
// content can't scroll up refreshes, a pull up where it can't scroll down loads more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Unlike the library, no header or footer is shown and the content never follows the finger: only
 * the distance from the down point to the up point decides, at release, whether a refresh or a
 * load-more starts.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private final int touchSlop;
    /** How far a pull must go before its release starts a refresh or load-more. */
    private final float pullDistance;
    private OnRefreshListener refreshListener;
    private OnRefreshLoadMoreListener loadMoreListener;
    private boolean enableLoadMore = true;
    private boolean noMoreData;
    private boolean disableContentWhenRefresh;
    private boolean refreshing;
    private boolean loading;
    private float downY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = 48 * getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
    }

    public void setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
    }

    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }

    public void setDisableContentWhenRefresh(boolean disable) {
        disableContentWhenRefresh = disable;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Only the flag is cleared; the library also plays its header's finish animation and springs
     * the content back.
     */
    public void finishRefresh() {
        refreshing = false;
    }

    public void finishRefresh(int delay) {
        postDelayed(this::finishRefresh, delay);
    }

    public void finishLoadMore() {
        loading = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() > 0) {
            getChildAt(0).measure(
                    MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() > 0) {
            getChildAt(0).layout(0, 0, r - l, b - t);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (refreshing && disableContentWhenRefresh) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            return Math.abs(dy) > touchSlop && canPull(dy);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dy = ev.getY() - downY;
            if (Math.abs(dy) > pullDistance && canPull(dy)) {
                if (dy > 0) {
                    refreshing = true;
                    if (refreshListener != null) {
                        refreshListener.onRefresh(this);
                    }
                } else {
                    loading = true;
                    loadMoreListener.onLoadMore(this);
                }
            }
        }
        return true;
    }

    /** Whether a drag of dy (down is positive) may start a refresh or a load-more now. */
    private boolean canPull(float dy) {
        if (refreshing || loading || getChildCount() == 0) {
            return false;
        }
        View content = getChildAt(0);
        if (dy > 0) {
            return !content.canScrollVertically(-1);
        }
        return enableLoadMore && !noMoreData && loadMoreListener != null && !content.canScrollVertically(1);
    }
}
