/*
 * Builds a horizontal, vertically centred row that shows a fixed grey caption followed by one
 * coloured chip per voucher. Each call to setLabels rebuilds the whole row: it clears the old
 * views, adds the caption, then maps each voucher's type through CouponsLabel.getLabel to a
 * background and text colour. Vouchers whose type has no match are skipped. Chip spacing comes
 * from mLeftMargin, which init computes once.
 */
package com.ralrora.agriculture.common.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.android.util.os.DeviceUtil;
import com.ralrora.agriculture.R;
import com.ralrora.agriculture.service.user.entity.VoucherEntity;

import java.util.List;

public class CouponsLayout extends LinearLayout {

    /**
     * Gap in pixels placed before every chip, converted from 8dp in init so all three constructors
     * share it.
     */
    private int mLeftMargin;

    public CouponsLayout(Context context) {
        super(context);
        init();
    }

    public CouponsLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CouponsLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mLeftMargin = DeviceUtil.dip2px(getContext(), 8);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setLabels(List<VoucherEntity> labels) {
        // Clearing first makes repeated calls replace the chips instead of appending to them.
        removeAllViews();
        TextView leading = new TextView(getContext());
        leading.setText("已领券");
        leading.setTextSize(11);
        leading.setTextColor(Color.parseColor("#848487"));
        addView(leading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The caption is added before this check, so a null or empty list still shows the caption
        // on its own.
        if (labels == null || labels.isEmpty()) return;
        int padding = DeviceUtil.dip2px(getContext(), 6);
        for (int i = 0; i < labels.size(); i++) {
            CouponsLabel couponsLabel = CouponsLabel.getLabel(labels.get(i).type);
            // An unmatched type, for example 4, returns null and adds neither a chip nor its
            // margin.
            if (couponsLabel == null) continue;
            TextView labelText = new TextView(getContext());
            // The background and the text colour come from the matched type; the text is the
            // voucher's own title.
            labelText.setBackgroundResource(couponsLabel.mImgRes);
            labelText.setPadding(padding, 0, padding, 0);
            labelText.setText(labels.get(i).title);
            labelText.setTextSize(11);
            labelText.setTextColor(couponsLabel.mCorlor);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Applied to every chip including the first, which separates that chip from the
            // caption.
            lp.leftMargin = mLeftMargin;
            addView(labelText, lp);
        }
    }


    public enum CouponsLabel {
        REDUCE_FULL(1, "满减", R.drawable.icon_reduce_full, Color.parseColor("#E76F61")),
        CASH(2, "现金", R.drawable.icon_cash, Color.parseColor("#4091EE")),
        DISCOUNT(3, "打折", R.drawable.icon_discount, Color.parseColor("#E6BD49"));

        public int mTag;
        public String mContent;
        public int mImgRes;
        public int mCorlor;

        CouponsLabel(int tag, String content, @DrawableRes int imgRes,@ColorInt  int corlor) {
            this.mTag = tag;
            this.mContent = content;
            this.mImgRes = imgRes;
            this.mCorlor = corlor;
        }

        /**
         * Linear scan over values() that returns the first constant whose mTag equals tag, or null
         * when none does. The tags are 1 to 3 and unique, so at most one constant matches.
         */
        public static CouponsLabel getLabel(int tag) {
            CouponsLabel[] labels = values();
            for (CouponsLabel label : labels) {
                if (label.mTag == tag) {
                    return label;
                }
            }
            return null;
        }
    }
}
