// Stand-in for the maker's base library com.anroid.base (not served): the title bar of SimpleFragAct, built in code:
// a back button, the centred title and an optional extra ("subjoin") image button on the right.
package com.anroid.base.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.util.os.DeviceUtil;

public class TitleBar extends FrameLayout {
    private final TextView mBack;
    private final TextView mTitle;
    private final ImageView mSubjoin;

    public TitleBar(final Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        int size = DeviceUtil.dip2px(context, 48);
        mBack = new TextView(context);
        mBack.setText("‹");
        mBack.setTextSize(32);
        mBack.setTextColor(0xff333333);
        mBack.setGravity(Gravity.CENTER);
        mBack.setContentDescription("返回");
        mBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).onBackPressed();
            }
        });
        addView(mBack, new LayoutParams(size, LayoutParams.MATCH_PARENT, Gravity.START));
        mTitle = new TextView(context);
        mTitle.setTextSize(17);
        mTitle.setTextColor(0xff333333);
        mTitle.setSingleLine();
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mSubjoin = new ImageView(context);
        mSubjoin.setScaleType(ImageView.ScaleType.CENTER);
        mSubjoin.setVisibility(GONE);
        addView(mSubjoin, new LayoutParams(size, LayoutParams.MATCH_PARENT, Gravity.END));
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setTitleTextColor(int colorRes) {
        mTitle.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setLeftBtnWhiteColor() {
        mBack.setTextColor(Color.WHITE);
    }

    public void setSubjoinBtnDrawable(int drawableRes) {
        mSubjoin.setImageResource(drawableRes);
        mSubjoin.setVisibility(VISIBLE);
    }

    public void setOnSubjoinBtnClickListener(OnClickListener listener) {
        mSubjoin.setOnClickListener(listener);
    }
}
