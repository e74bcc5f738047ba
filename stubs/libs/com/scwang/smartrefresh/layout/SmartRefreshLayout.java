// Stand-in for SmartRefreshLayout 1.x (not served): pulling its content child down from the top shows a text header and starts a refresh.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final TextView mHeader;
    private final int mHeaderHeight = DensityUtil.dp2px(60);
    private final int mTouchSlop;
    private OnRefreshListener mRefreshListener;
    private boolean mRefreshing;
    private boolean mDragging;
    private float mDownX;
    private float mDownY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        mHeader.setVisibility(GONE);
        // Child 0 is the header; the first child from the layout (child 1) is the content.
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight, Gravity.TOP));
    }

    private View content() {
        return getChildAt(1);
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    /** Shows the refreshing header and calls the listener, as a finished pull does. */
    public boolean autoRefresh() {
        if (mRefreshing) return false;
        mRefreshing = true;
        mHeader.setVisibility(VISIBLE);
        mHeader.setText("正在刷新...");
        move(mHeaderHeight);
        if (mRefreshListener != null) mRefreshListener.onRefresh(this);
        return true;
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        return finishRefresh(0, success);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        return finishRefresh(delayed, true);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed, final boolean success) {
        postDelayed(() -> {
            if (!mRefreshing) return;
            mRefreshing = false;
            mHeader.setText(success ? "刷新完成" : "刷新失败");
            content().animate().translationY(0);
            mHeader.animate().translationY(-mHeaderHeight).withEndAction(() -> mHeader.setVisibility(GONE));
        }, delayed);
        return this;
    }

    private void move(float offset) {
        content().setTranslationY(offset);
        mHeader.setTranslationY(offset - mHeaderHeight);
    }

    private void startDrag(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        if (!mRefreshing && !mDragging && dy > mTouchSlop && dy > Math.abs(ev.getX() - mDownX)
                && !content().canScrollVertically(-1)) {
            mDragging = true;
            mDownY = ev.getY();
            content().animate().cancel();
            mHeader.animate().cancel();
            mHeader.setVisibility(VISIBLE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startDrag(ev);
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDrag(ev);
                if (mDragging) {
                    float offset = Math.max(0, ev.getY() - mDownY) / 2;
                    move(offset);
                    mHeader.setText(offset >= mHeaderHeight ? "释放立即刷新" : "下拉可以刷新");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (content().getTranslationY() < mHeaderHeight || !autoRefresh()) {
                        move(0);
                        mHeader.setVisibility(GONE);
                    }
                }
                break;
        }
        return true;
    }
}
