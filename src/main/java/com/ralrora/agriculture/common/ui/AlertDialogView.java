package com.ralrora.agriculture.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.util.os.DeviceUtil;
import com.ralrora.agriculture.R;

/**
 * Alert content: optional title, text and one or two buttons. Shown by itself with show(), or
 * handed to EffectDialogBuilder as its content view; either way the view's tag holds the dialog.
 * A button without a listener closes the dialog; with a listener it closes an EffectDialogBuilder
 * dialog after the listener, while a dialog of show() stays until the listener calls dismiss().
 */
public class AlertDialogView extends LinearLayout {
    private boolean mSelfShown;
    private TextView mTitleView;
    private TextView mContentView;
    private TextView mLeftBtn;
    private View mSplit;
    private TextView mRightBtn;

    public AlertDialogView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(10));
        setBackground(bg);
        int dark = ContextCompat.getColor(context, R.color.c_131413);
        mTitleView = text(17, dark);
        mTitleView.setTypeface(Typeface.DEFAULT_BOLD);
        mTitleView.setPadding(dp(20), dp(20), dp(20), 0);
        mTitleView.setVisibility(GONE);
        addView(mTitleView);
        mContentView = text(15, dark);
        mContentView.setPadding(dp(20), dp(20), dp(20), dp(20));
        addView(mContentView);
        int lineColor = ContextCompat.getColor(context, R.color.c_DCDCDC);
        View line = new View(context);
        line.setBackgroundColor(lineColor);
        addView(line, LayoutParams.MATCH_PARENT, 1);

        LinearLayout buttons = new LinearLayout(context);
        mLeftBtn = text(16, ContextCompat.getColor(context, R.color.secondary_color));
        mSplit = new View(context);
        mSplit.setBackgroundColor(lineColor);
        mRightBtn = text(16, ContextCompat.getColor(context, R.color.high_light_color));
        buttons.addView(mLeftBtn, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        buttons.addView(mSplit, 1, LayoutParams.MATCH_PARENT);
        buttons.addView(mRightBtn, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        addView(buttons, LayoutParams.MATCH_PARENT, dp(48));
        mLeftBtn.setVisibility(GONE);
        mSplit.setVisibility(GONE);
        mRightBtn.setVisibility(GONE);
    }

    private int dp(float dp) {
        return DeviceUtil.dip2px(getContext(), dp);
    }

    private TextView text(int sizeSp, int color) {
        TextView view = new TextView(getContext());
        view.setTextSize(sizeSp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    public AlertDialogView setTitle(String title) {
        mTitleView.setText(title);
        mTitleView.setVisibility(VISIBLE);
        return this;
    }

    public AlertDialogView setTitle(String title, int textSizeSp) {
        mTitleView.setTextSize(textSizeSp);
        return setTitle(title);
    }

    public AlertDialogView setContent(String content) {
        mContentView.setText(content);
        return this;
    }

    public AlertDialogView setContent(String content, int textSizeSp) {
        mContentView.setTextSize(textSizeSp);
        return setContent(content);
    }

    public AlertDialogView setLeftBtn(String text) {
        return setLeftBtn(text, null);
    }

    public AlertDialogView setLeftBtn(String text, OnClickListener listener) {
        return button(mLeftBtn, text, listener);
    }

    public AlertDialogView setRightBtn(String text, OnClickListener listener) {
        return button(mRightBtn, text, listener);
    }

    public AlertDialogView setSingleBtn(String text) {
        return setSingleBtn(text, null);
    }

    public AlertDialogView setSingleBtn(String text, OnClickListener listener) {
        mLeftBtn.setVisibility(GONE);
        return button(mRightBtn, text, listener);
    }

    private AlertDialogView button(TextView button, String text, final OnClickListener listener) {
        button.setText(text);
        button.setVisibility(VISIBLE);
        mSplit.setVisibility(mLeftBtn.getVisibility() == VISIBLE && mRightBtn.getVisibility() == VISIBLE ? VISIBLE : GONE);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClick(v);
                if (listener == null || !mSelfShown) dismiss();
            }
        });
        return this;
    }

    public void show() {
        Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(this, new ViewGroup.LayoutParams(dp(280), ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setTag(dialog);
        mSelfShown = true;
        dialog.show();
    }

    /**
     * Closes the dialog that shows this view; safe to call more than once.
     */
    public void dismiss() {
        ((Dialog) getTag()).dismiss();
    }
}
