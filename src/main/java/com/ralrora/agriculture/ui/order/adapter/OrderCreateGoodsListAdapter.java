/*
 * Fills one row per selected product on the order confirmation list. Each row gets a thumbnail
 * with default_goods as placeholder and error image, the name, a price block, the quantity
 * prefixed with "x", and the product's tag labels together with its discount. The adapter keeps no
 * state of its own and registers no click targets.
 */
package com.ralrora.agriculture.ui.order.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrora.agriculture.R;
import com.ralrora.agriculture.common.ui.CommonPriceLayout;
import com.ralrora.agriculture.common.ui.LabelLayout;
import com.ralrora.agriculture.service.goods.entity.GoodsEntity;
import com.ralrora.agriculture.util.GlideUtil;

import java.util.List;

/**
 * 订单确认时选择的商品列表
 */

public class OrderCreateGoodsListAdapter extends
        BaseQuickAdapter<GoodsEntity, BaseViewHolder> {

    public OrderCreateGoodsListAdapter(@Nullable List<GoodsEntity> data) {
        super(R.layout.order_create_goods_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsEntity item) {
        GlideUtil.loadPic(helper.getView(R.id.item_img),
                item.getMini_pic(),
                R.drawable.default_goods,
                R.drawable.default_goods);
        helper.setText(R.id.item_name, item.getName());

        CommonPriceLayout commonPriceLayout = helper.getView(R.id.item_price);
        // The active price and the regular price are both handed to CommonPriceLayout along with
        // the spec, with 12 passed for each of the two size arguments.
        commonPriceLayout.setPrice(item.getPrice_active(), item.getPrice(), item.getSpec(), 12, 12);
        // For a quantity of 3 the row reads "x3".
        helper.setText(R.id.item_count, "x" + item.getNum());

        ((LabelLayout)helper.getView(R.id.item_tags)).setLabels(item.getTags(),item.getDiscount());
    }
}
