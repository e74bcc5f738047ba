/*
 * Lays out a horizontal group-buy progress bar from two parallel lists, one of member-count
 * thresholds and one of prices. setData throws away the previous children and adds one
 * SpellGroupItemView per threshold. A zero-width spacer with weight 1 goes between each pair of
 * neighbouring items, so the items spread evenly across the width. An item's dot shows the pressed
 * drawable once the current count has passed that item's threshold.
 */
package com.ralrora.agriculture.ui.goods.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.ralrora.agriculture.R;

import java.util.List;

public class SpellGroupLinearLayout extends LinearLayout {

    /**
     * 拼团进度条
     */
    public SpellGroupLinearLayout(Context context) {
        super(context);
        init();
    }
    
    public SpellGroupLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpellGroupLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * Each entry in nums must parse as an int, and prices must be at least as long as nums. For
     * example, with nums ["2","5","10"] and current_count 5, only "2" gets the pressed dot because
     * the test is strictly greater than. An empty list leaves the bar empty. A single item takes
     * position 3 and gets no spacer.
     */
    public void setData(List<String> nums, List<String> prices,int current_count){
        removeAllViews();
        int size = nums.size();
        for(int  i = 0;i<size;i++){
            LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
            SpellGroupItemView spellGroupItemView = new SpellGroupItemView(getContext());
            int position;
            // The first item is pinned left (3) and the last pinned right (5), so the bar's ends
            // line up with its edges; middle items are centred (1).
            if(i==0){
                position = 3;
            } else if( i == size-1){
                position = 5;
            } else{
                position = 1;
            }
            int point_resource = R.drawable.spellgroup_point_normal;
            if(current_count > Integer.valueOf(nums.get(i))){
                point_resource = R.drawable.spellgroup_point_pressed;
            }
            spellGroupItemView.setData(nums.get(i),prices.get(i),point_resource,position);
            spellGroupItemView.setLayoutParams(textParams);
            addView(spellGroupItemView);
            // Spacers go only between items: n items get n-1 spacers, and the spacers split the
            // leftover width equally.
            if(i!=size - 1){
                View view = new View(getContext());
                LayoutParams params = new LayoutParams(0,LayoutParams.MATCH_PARENT);
                params.weight = 1.0f;
                addView(view,params);
            }
        }
    }
}
