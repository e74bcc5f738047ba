// Stand-in for SwipeRecyclerView 1.2's SwipeMenuItem (not served): the look of one menu button.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class SwipeMenuItem {
    private final Context mContext;
    private int mBackground;
    private String mText;
    private int mTextColor = Color.BLACK;
    private int mTextSize = 16;
    private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public SwipeMenuItem setBackground(int resId) {
        mBackground = resId;
        return this;
    }

    public SwipeMenuItem setText(String text) {
        mText = text;
        return this;
    }

    public SwipeMenuItem setTextColor(int color) {
        mTextColor = color;
        return this;
    }

    public SwipeMenuItem setTextSize(int sp) {
        mTextSize = sp;
        return this;
    }

    public SwipeMenuItem setWidth(int width) {
        mWidth = width;
        return this;
    }

    public SwipeMenuItem setHeight(int height) {
        mHeight = height;
        return this;
    }

    /**
     * Builds a text-only button: the library's SwipeMenuItem can also carry an image, which this
     * stub has no setter for.
     */
    TextView createView() {
        TextView view = new TextView(mContext);
        view.setBackgroundResource(mBackground);
        view.setText(mText);
        view.setTextColor(mTextColor);
        view.setTextSize(mTextSize);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new ViewGroup.LayoutParams(mWidth, mHeight));
        return view;
    }
}
