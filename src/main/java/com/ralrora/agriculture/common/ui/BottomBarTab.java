package com.ralrora.agriculture.common.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.util.os.DeviceUtil;
import com.ralrora.agriculture.R;

/**
 * One tab of BottomBar: icon over title, with a count badge. The selected state reaches the icon
 * and the title, so a state_selected icon selector and the title colour follow it.
 */
public class BottomBarTab extends FrameLayout {
    private TextView mBadge;

    public BottomBarTab(Context context, @DrawableRes int icon, String title) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView iconView = new ImageView(context);
        iconView.setImageResource(icon);
        int iconSize = DeviceUtil.dip2px(context, 24);
        content.addView(iconView, new LinearLayout.LayoutParams(iconSize, iconSize));
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(10);
        titleView.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{ContextCompat.getColor(context, R.color.high_light_color), ContextCompat.getColor(context, R.color.secondary_color)}));
        content.addView(titleView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        int badgeSize = DeviceUtil.dip2px(context, 16);
        GradientDrawable round = new GradientDrawable();
        round.setCornerRadius(badgeSize / 2f);
        round.setColor(ContextCompat.getColor(context, R.color.price_color));
        mBadge = new TextView(context);
        mBadge.setBackground(round);
        mBadge.setTextSize(10);
        mBadge.setTextColor(ContextCompat.getColor(context, R.color.white));
        mBadge.setGravity(Gravity.CENTER);
        mBadge.setMinWidth(badgeSize);
        mBadge.setPadding(badgeSize / 4, 0, badgeSize / 4, 0);
        mBadge.setVisibility(GONE);
        LayoutParams badgeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, badgeSize, Gravity.CENTER_HORIZONTAL);
        badgeParams.leftMargin = badgeSize;
        badgeParams.topMargin = badgeSize / 4;
        addView(mBadge, badgeParams);
    }

    /**
     * 0 hides the badge; 100 and more show "99+".
     */
    public void setUnreadCount(int count) {
        mBadge.setText(count >= 100 ? "99+" : String.valueOf(count));
        mBadge.setVisibility(count > 0 ? VISIBLE : GONE);
    }
}
