/*
 * Shows search-result points as rows of name and address in address_search_list_item, holding no
 * state beyond the list passed in or later set through the base adapter.
 */
package com.ralrora.agriculture.ui.main.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrora.agriculture.R;
import com.ralrora.agriculture.ui.main.entity.PoiEntity;

import java.util.List;

public class AddressSearchListAdapter extends BaseQuickAdapter<PoiEntity, BaseViewHolder> {
    public AddressSearchListAdapter(@Nullable List<PoiEntity> data) {
        super(R.layout.address_search_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PoiEntity item) {
        helper.setText(R.id.item_name, item.name);
        helper.setText(R.id.item_detail, item.address);
    }
}
