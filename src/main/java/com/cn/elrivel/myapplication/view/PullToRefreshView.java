package com.cn.elrivel.myapplication.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Holds a scrolling child. Pulling down at its top asks the header listener to refresh, pulling
 * up at its end asks the footer listener for more. A pull is not passed on while the same refresh
 * is still running; the complete methods end it.
 */
public class PullToRefreshView extends LinearLayout {
    private static final int PULL_DP = 40;
    private OnHeaderRefreshListener headerListener;
    private OnFooterRefreshListener footerListener;
    // A header refresh / a footer load is running.
    private boolean bRefresh;
    private boolean bLoadFooter;
    private float downY;

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBrefesh(boolean bRefresh) {
        this.bRefresh = bRefresh;
    }

    public void setBloodfooter(boolean bLoadFooter) {
        this.bLoadFooter = bLoadFooter;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerListener) {
        this.headerListener = headerListener;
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
        return ev.getAction() == MotionEvent.ACTION_MOVE && pull(ev.getY() - downY) != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            int pull = pull(ev.getY() - downY);
            if (pull > 0 && headerListener != null && !bRefresh) {
                bRefresh = true;
                headerListener.onHeaderRefresh(this);
            } else if (pull < 0 && footerListener != null && !bLoadFooter) {
                bLoadFooter = true;
                footerListener.onFooterRefresh(this);
            }
        }
        return true;
    }

    /**
     * 1 for a pull down at the child's top, -1 for a pull up at its end, else 0.
     */
    private int pull(float dy) {
        View child = getChildAt(0);
        float distance = PULL_DP * getResources().getDisplayMetrics().density;
        if (dy > distance && !child.canScrollVertically(-1)) {
            return 1;
        }
        return dy < -distance && !child.canScrollVertically(1) ? -1 : 0;
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }
}
