/*
 * Shows an order's goods as thumbnails, with default_goods as both placeholder and error image;
 * the product name is displayed only when the whole list holds exactly one item.
 */
package com.ralrora.agriculture.ui.order.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrora.agriculture.R;
import com.ralrora.agriculture.service.goods.entity.GoodsEntity;
import com.ralrora.agriculture.util.GlideUtil;

import java.util.List;

/**
 * 订单商品列表控件
 */

public class GoodsItemAdapter extends
        BaseQuickAdapter<GoodsEntity, BaseViewHolder> {

    public GoodsItemAdapter(@Nullable List<GoodsEntity> data) {
        super(R.layout.order_create_goods_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsEntity item) {
        GlideUtil.loadPic(helper.getView(R.id.goods_item_img),
                item.getMini_pic(),
                R.drawable.default_goods,
                R.drawable.default_goods);
        // The check uses the size of the full list rather than the position, so adding a second
        // item only hides the first item's name once all rows are rebound; setGone(id, true) makes
        // the view visible.
        if (getData().size() == 1) {
            helper.setGone(R.id.item_name, true);
            helper.setText(R.id.item_name, item.getName());
        } else {
            helper.setGone(R.id.item_name, false);
        }
    }

}
