// Stand-in for SwipeRecyclerView 1.2's SwipeMenuLayout (not served): a row whose children are the left menu, the right menu
// and the content; a horizontal swipe scrolls a menu into view.
package com.yanzhenjie.recyclerview.swipe;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeMenuLayout extends FrameLayout {
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private boolean mDragging;

    public SwipeMenuLayout(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private int leftWidth() {
        return getChildAt(0).getMeasuredWidth();
    }

    private int rightWidth() {
        return getChildAt(1).getMeasuredWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = getWidth();
        int height = getHeight();
        getChildAt(0).layout(-leftWidth(), 0, 0, height);
        getChildAt(1).layout(width, 0, width + rightWidth(), height);
    }

    public void smoothCloseMenu() {
        smoothScrollTo(0);
    }

    private void smoothScrollTo(int x) {
        ObjectAnimator.ofInt(this, "scrollX", x).setDuration(200).start();
    }

    private boolean onContent(MotionEvent ev) {
        return ev.getX() >= -getScrollX() && ev.getX() < getWidth() - getScrollX();
    }

    private boolean startDrag(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        if (!mDragging && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
            mDragging = true;
            mLastX = ev.getX();
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return mDragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                // While a menu is open, a touch on the content only closes it.
                return getScrollX() != 0 && onContent(ev);
            case MotionEvent.ACTION_MOVE:
                return startDrag(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (startDrag(ev)) {
                    int x = getScrollX() + (int) (mLastX - ev.getX());
                    scrollTo(Math.max(-leftWidth(), Math.min(rightWidth(), x)), 0);
                    mLastX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int x = getScrollX();
                // Snaps by how far the row was dragged alone, opening past half the menu width and
                // closing otherwise; the library's layout also opens or closes on a fast fling,
                // which this stub does not track.
                if (mDragging && x > rightWidth() / 2) {
                    smoothScrollTo(rightWidth());
                } else if (mDragging && -x > leftWidth() / 2) {
                    smoothScrollTo(-leftWidth());
                } else {
                    smoothCloseMenu();
                }
                mDragging = false;
                break;
        }
        return true;
    }
}
