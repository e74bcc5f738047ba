/*
 * Builds a horizontal row of white-text badges for a product, one per recognised integer tag.
 * setLabels clears the row, then looks up each tag in GoodLabel to get a background and a default
 * text. For tag 3 it replaces the default text with the discount argument plus a suffix. Tags with
 * no entry are skipped.
 */
package com.ralrora.agriculture.common.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.android.util.os.DeviceUtil;
import com.ralrora.agriculture.R;

import java.util.List;

public class LabelLayout extends LinearLayout {

    /**
     * Gap in pixels after every badge, converted from 5dp in init.
     */
    private int mRightMargin;

    public LabelLayout(Context context) {
        super(context);
        init();
    }

    public LabelLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LabelLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mRightMargin = DeviceUtil.dip2px(getContext(), 5);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setLabels(List<Integer> labels, String discount) {
        removeAllViews();
        // There is no leading caption here, so a null or empty list leaves the row completely
        // empty.
        if (labels == null || labels.isEmpty()) return;
        int horizontalPadding = DeviceUtil.dip2px(getContext(), 5);
        int verticalPadding = DeviceUtil.dip2px(getContext(), 2);
        for (int i = 0; i < labels.size(); i++) {
            GoodLabel goodLabel = GoodLabel.getLabel(labels.get(i));
            if (goodLabel == null) continue;
            String content = goodLabel.mContent;
            // The DISCOUNT constant's own mContent is never shown. Its text is built from
            // discount, so "8.5" is displayed with the suffix appended.
            if (goodLabel.mTag == 3) {
                // A null or empty discount drops only this badge. The other tags in the list still
                // render.
                if (TextUtils.isEmpty(discount))continue;
                content = discount + "折";
            }
            TextView labelText = new TextView(getContext());
            labelText.setBackgroundResource(goodLabel.mImgRes);
            labelText.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            labelText.setText(content);
            labelText.setTextSize(10);
            labelText.setTextColor(Color.WHITE);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Set on each badge, including the last, so the row ends with a trailing gap.
            lp.rightMargin = mRightMargin;
            addView(labelText, lp);
        }
    }


    public enum GoodLabel {
        SPELL_GROUP(2, "拼团", R.drawable.rule_icon_spell_group),
        DISCOUNT(3, "7.8折", R.drawable.rule_icon_discount),
        SECOND_KILL(4, "秒杀", R.drawable.rule_icon_second_kill);

        public int mTag;
        public String mContent;
        public int mImgRes;

        GoodLabel(int tag, String content, @DrawableRes int imgRes) {
            this.mTag = tag;
            this.mContent = content;
            this.mImgRes = imgRes;
        }

        /**
         * Returns the first constant whose mTag equals tag, or null otherwise. Tag 1 has no
         * constant, so it always yields null.
         */
        public static GoodLabel getLabel(int tag) {
            GoodLabel[] labels = values();
            for (GoodLabel label : labels) {
                if (label.mTag == tag) {
                    return label;
                }
            }
            return null;
        }
    }
}
