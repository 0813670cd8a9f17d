package com.cn.elrivel.myapplication.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * Holds a scrolling child. Pulling up at its end asks the footer listener for more; no pull is
 * passed on while that load, or a header refresh, is still running. The complete methods end them.
 */
public class PullToRefreshView extends LinearLayout {
    private static final int PULL_DP = 40;
    private OnFooterRefreshListener footerListener;
    // A header refresh / a footer load is running.
    private boolean bRefresh;
    private boolean bLoadFooter;
    private float downY;

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeaderRefreshing(boolean bRefresh) {
        this.bRefresh = bRefresh;
    }

    public void setFooterLoading(boolean bLoadFooter) {
        this.bLoadFooter = bLoadFooter;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener footerListener) {
        this.footerListener = footerListener;
    }

    public void onHeaderRefreshComplete() {
        bRefresh = false;
    }

    public void onFooterRefreshComplete() {
        bLoadFooter = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        }
        return ev.getAction() == MotionEvent.ACTION_MOVE && pulledUp(ev.getY() - downY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP && pulledUp(ev.getY() - downY) && footerListener != null
                && !bRefresh && !bLoadFooter) {
            bLoadFooter = true;
            footerListener.onFooterRefresh(this);
        }
        return true;
    }

    /**
     * Whether dy is a pull up at the child's end.
     */
    private boolean pulledUp(float dy) {
        return dy < -PULL_DP * getResources().getDisplayMetrics().density && !getChildAt(0).canScrollVertically(1);
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }
}
