/*
 * Renders shopping cart rows from GoodsEntity items and a selection map, keyed by goods id, that
 * the caller supplies. Items that fail isValidate are drawn grey, with an unchecked box, grey
 * quantity buttons and a status badge. Valid items read their check state from the map and show a
 * disabled minus icon at a quantity of one. The check box and both quantity buttons are reported
 * as child clicks. getPrice builds the price text as spans and adds a struck-out original price
 * under the active price when the two differ.
 */
package com.ralrora.agriculture.ui.order.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.android.util.LContext;
import com.android.util.os.DeviceUtil;
import com.blankj.utilcode.util.SpanUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrora.agriculture.R;
import com.ralrora.agriculture.common.ui.LabelLayout;
import com.ralrora.agriculture.service.goods.entity.GoodsEntity;
import com.ralrora.agriculture.util.GlideUtil;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

import java.util.List;
import java.util.Map;

/**
 * 购物车适配器
 */

public class ShoppingCartAdapter extends
        BaseQuickAdapter<GoodsEntity, BaseViewHolder> {
    /**
     * The reference passed in is stored as is, so changes the caller makes to the map show up on
     * the next bind; a goods id with no entry counts as unselected.
     */
    private Map<String, Boolean> selMap;
    /**
     * Ten dp converted to pixels once in the constructor, then used as the left padding of the
     * swipe row's content.
     */
    private int marginLeft;

    public ShoppingCartAdapter(@Nullable List<GoodsEntity> data, Map<String, Boolean> selMap) {
        super(R.layout.shopping_cart_list_item, data);
        this.selMap = selMap;
        marginLeft = DeviceUtil.dip2px(LContext.getContext(), 10);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsEntity item) {
        GlideUtil.loadPic(helper.getView(R.id.item_img),
                item.getMini_pic(),
                R.drawable.default_goods,
                R.drawable.default_goods);
        helper.setText(R.id.item_name, item.getName());
        helper.setText(R.id.item_price, getPrice(item));
        helper.setText(R.id.item_count, "" + item.getNum());

        ((LabelLayout)helper.getView(R.id.item_tags)).setLabels(item.getTags(),item.getDiscount());
        //商品下架 不可操作
        boolean isValidate = item.isValidate();
        // The same colour goes to the name and the quantity, so an item that fails isValidate
        // reads grey across both.
        int color = helper.getView(R.id.item_name).getResources().getColor(isValidate ? R.color.c_131413 : R.color.c_c3c4c7);
        helper.setTextColor(R.id.item_name, color);
        helper.setTextColor(R.id.item_count, color);
        if (!isValidate) {
            helper.getView(R.id.item_check).setSelected(false);
            helper.setImageResource(R.id.item_sell_count_reduce, R.drawable.reduce_gray);
            helper.setImageResource(R.id.item_sell_count_add, R.drawable.goods_add_gray);
            helper.setVisible(R.id.item_status, true);
            helper.setImageResource(R.id.item_status, R.drawable.order_status_invadate);
        } else {
            // The map lookup falls back to false when the goods id has no entry.
            helper.getView(R.id.item_check).setSelected(selMap.containsKey(item.get_id()) ? selMap.get(item.get_id()) : false);
            helper.setImageResource(R.id.item_sell_count_add, R.drawable.goods_add);
            // The minus icon switches to its disabled look at quantity 1, but its click is still
            // registered below.
            helper.setImageResource(R.id.item_sell_count_reduce, item.getNum() == 1 ? R.drawable.reduce_disable: R.drawable.reduce);
            helper.setVisible(R.id.item_status, false);
        }

        helper.addOnClickListener(R.id.item_check);
        helper.addOnClickListener(R.id.item_sell_count_reduce);
        helper.addOnClickListener(R.id.item_sell_count_add);
        // Applies only when the row root is a SwipeMenuLayout: its child at index 2 is cast to a
        // ViewGroup and given the left padding, with the other three paddings set to 0.
        if(helper.itemView instanceof SwipeMenuLayout){
            ViewGroup contentView = (ViewGroup) ((SwipeMenuLayout) helper.itemView).getChildAt(2);
            contentView.setPadding(marginLeft,0,0,0);
        }
    }

    /**
     * Returns a single "￥price/spec" line when there is no distinct active price; otherwise it
     * returns that line with the active price, followed by a second, struck-out "￥original" line.
     * Both prices are grey for items that fail isValidate, and the spec and the struck line are
     * always grey.
     */
    private SpannableStringBuilder getPrice(GoodsEntity item) {
        String activePrice = item.getPrice_active();
        String originPrice = item.getPrice();
        int highColor = ContextCompat.getColor(LContext.getContext(), R.color.price_color);
        int normalColor = ContextCompat.getColor(LContext.getContext(), R.color.c_c3c4c7);
        int bigSize = 12;
        int smallSize = 10;
        int specColor = normalColor;
        int strikeSize = 11;
        int col = item.isValidate() ? highColor : normalColor;
        String spec = item.getSpec();
        SpanUtils spanUtils = new SpanUtils();
        try {
            // The single-price case covers an empty active price, one that parses to 0, or one
            // numerically equal to the original, since "10" and "10.00" both parse to 10.0f.
            // Example: active "8.5", original "10" and spec "box" skip this branch and yield
            // "￥8.5/box" over a struck "￥10".
            if (TextUtils.isEmpty(activePrice) || Float.valueOf(activePrice) == 0 || Float.valueOf(activePrice).equals(Float.valueOf(originPrice))) {
                spanUtils.append("￥").setFontSize(smallSize, true).setForegroundColor(col)
                        .append(originPrice).setFontSize(bigSize, true).setForegroundColor(col).setBold();
                if (!TextUtils.isEmpty(spec)) {
                    spanUtils.append("/" + spec).setFontSize(smallSize, true).setForegroundColor(specColor);
                }
                return spanUtils.create();
            }
        }catch (Exception e){
            spanUtils.append("￥").setFontSize(smallSize, true).setForegroundColor(col)
                    .append(originPrice).setFontSize(bigSize, true).setForegroundColor(col).setBold();
            return spanUtils.create();
        }
        spanUtils.append("￥").setFontSize(smallSize, true).setForegroundColor(col)
                .append(activePrice).setFontSize(bigSize, true).setForegroundColor(col).setBold();
        if (!TextUtils.isEmpty(spec)) {
            spanUtils.append("/" + spec).setFontSize(smallSize, true).setForegroundColor(specColor);
        }
        // The newline puts the struck original price on its own line below the active price.
        spanUtils.append("\n");
        return spanUtils.append("￥").setFontSize(smallSize, true).setForegroundColor(specColor).setStrikethrough()
                .append(originPrice).setFontSize(strikeSize, true).setForegroundColor(specColor).setStrikethrough().create();
    }
}
