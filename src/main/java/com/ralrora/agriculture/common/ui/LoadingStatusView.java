package com.ralrora.agriculture.common.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.util.os.DeviceUtil;
import com.ralrora.agriculture.R;

/**
 * Empty or failed state of a list: a text and, except for EMPTY, a button (go shopping / retry).
 */
public class LoadingStatusView extends LinearLayout {

    public enum Status {
        EMPTY, EMPTY_CART, FAIL
    }

    public Status status;
    private TextView mTextView;
    private TextView mButton;

    public LoadingStatusView(Context context) {
        this(context, null);
    }

    public LoadingStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int padding = DeviceUtil.dip2px(context, 40);
        setPadding(padding, padding, padding, padding);
        mTextView = new TextView(context);
        mTextView.setTextSize(14);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setTextColor(ContextCompat.getColor(context, R.color.secondary_color));
        addView(mTextView);

        int green = ContextCompat.getColor(context, R.color.high_light_color);
        GradientDrawable border = new GradientDrawable();
        border.setStroke(DeviceUtil.dip2px(context, 1), green);
        border.setCornerRadius(DeviceUtil.dip2px(context, 15));
        mButton = new TextView(context);
        mButton.setTextSize(14);
        mButton.setTextColor(green);
        mButton.setBackground(border);
        mButton.setPadding(padding / 2, padding / 8, padding / 2, padding / 8);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = padding / 2;
        addView(mButton, params);
        showStatus(Status.EMPTY);
    }

    /**
     * Also shows the view again if it was hidden.
     */
    public void setStatus(Status status) {
        setVisibility(VISIBLE);
        showStatus(status);
    }

    private void showStatus(Status status) {
        this.status = status;
        mButton.setVisibility(status == Status.EMPTY ? GONE : VISIBLE);
        if (status == Status.FAIL) {
            mTextView.setText("加载失败，请稍后重试");
            mButton.setText("重新加载");
        } else if (status == Status.EMPTY_CART) {
            mTextView.setText("购物车还是空的");
            mButton.setText("去逛逛");
        } else {
            mTextView.setText("暂无数据");
        }
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    public void setOnBtnClickListener(OnClickListener listener) {
        mButton.setOnClickListener(listener);
    }
}
