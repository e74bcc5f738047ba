/*
 * Builds one milestone of a group-buy progress row: a count label, a dot image and a price label.
 * The constructors inflate the item layout and cache the three child views. setData then fills
 * them and pins all three to the left edge, the right edge or the horizontal centre of the item.
 * SpellGroupLinearLayout uses that placement so the first and last milestones sit flush with the
 * ends of the bar.
 */
package com.ralrora.agriculture.ui.goods.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.android.util.os.DeviceUtil;
import com.ralrora.agriculture.R;

public class SpellGroupItemView extends RelativeLayout {

    private TextView tv_num;
    private ImageView iv_point;
    private TextView tv_price;
    private RelativeLayout childView;

    public SpellGroupItemView(Context context) {
        super(context);
        init();
    }

    public SpellGroupItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpellGroupItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The layout is inflated with a null root, so any layout params on its root tag are
        // dropped and the params passed to addView below apply instead. The cast requires the
        // layout's root element to be a RelativeLayout.
        childView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.spellgroup_item,null);
        // Each item is a fixed 45dp wide, converted to pixels for the current density, and fills
        // the parent's height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DeviceUtil.dip2px(getContext(),45),LinearLayout.LayoutParams.MATCH_PARENT);
        addView(childView,layoutParams);
        // The ids are looked up inside the inflated child that owns them; item_desc is the view
        // that shows the price.
        tv_num = childView.findViewById(R.id.item_num);
        iv_point = childView.findViewById(R.id.item_point);
        tv_price = childView.findViewById(R.id.item_desc);
    }

    /**
     * The position code picks the alignment: 3 pins the labels and dot to the left, 5 pins them to
     * the right, and any other value centres them. For example, the layout passes 3 for its first
     * milestone, 5 for its last and 1 for the rest. Callers pass the price without a currency
     * sign.
     */
    public void setData(String num, String price, @DrawableRes int point_resource,int position){
        tv_num.setText(num);
        // The yuan sign is prepended here, so a price of "9.9" displays as ￥9.9.
        tv_price.setText("￥"+price);
        iv_point.setImageResource(point_resource);
        if(position == 3){
            // 位于第一位，居左
            LayoutParams tv_num_params = (LayoutParams) tv_num.getLayoutParams();
            tv_num_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            tv_num.setLayoutParams(tv_num_params);

            LayoutParams iv_point_params = (LayoutParams) iv_point.getLayoutParams();
            iv_point_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            iv_point.setLayoutParams(iv_point_params);

            LayoutParams tv_price_params = (LayoutParams)tv_price.getLayoutParams();
            tv_price_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            tv_price.setLayoutParams(tv_price_params);
        } else if( position == 5){
            // 最后一位，居右
            LayoutParams tv_num_params = (LayoutParams) tv_num.getLayoutParams();
            tv_num_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            tv_num.setLayoutParams(tv_num_params);

            LayoutParams iv_point_params = (LayoutParams) iv_point.getLayoutParams();
            iv_point_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            iv_point.setLayoutParams(iv_point_params);

            LayoutParams tv_price_params = (LayoutParams)tv_price.getLayoutParams();
            tv_price_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            tv_price.setLayoutParams(tv_price_params);
        } else{
            // 居中
            LayoutParams tv_num_params = (LayoutParams) tv_num.getLayoutParams();
            tv_num_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            tv_num.setLayoutParams(tv_num_params);

            LayoutParams iv_point_params = (LayoutParams) iv_point.getLayoutParams();
            iv_point_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            iv_point.setLayoutParams(iv_point_params);

            LayoutParams tv_price_params = (LayoutParams)tv_price.getLayoutParams();
            tv_price_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            tv_price.setLayoutParams(tv_price_params);
        }
    }
}
