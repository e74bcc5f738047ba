/*
 * Renders channel entries as image-and-name cells in home_category_list_item. The adapter starts
 * with no data, so items must be supplied later through the base adapter. Each image is loaded
 * through GlideUtil with default_goods as both fallbacks.
 */
package com.ralrora.agriculture.ui.main.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrora.agriculture.R;
import com.ralrora.agriculture.service.home.entity.ChannelEntity;
import com.ralrora.agriculture.util.GlideUtil;

public class ChannelListAdapter extends BaseQuickAdapter<ChannelEntity, BaseViewHolder> {

    public ChannelListAdapter() {
        super(R.layout.home_category_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChannelEntity item) {
        // Requires item_img to be an ImageView in home_category_list_item.
        GlideUtil.loadPic(helper.getView(R.id.item_img), item.pic, R.drawable.default_goods, R.drawable.default_goods);
        helper.setText(R.id.item_name, item.name);
    }
}
