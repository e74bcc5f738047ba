/*
 * Lists stores by reusing the address manager row layout, filling name, phone and location address
 * and hiding the default marker and edit control that layout carries. The store whose _id equals
 * the id given at construction gets the selection marker, and that id stays fixed for the
 * adapter's lifetime.
 */
package com.ralrora.agriculture.ui.main.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrora.agriculture.R;
import com.ralrora.agriculture.service.order.entity.StoreEntity;

import java.util.List;

public class StoreListAdapter extends BaseQuickAdapter<StoreEntity, BaseViewHolder> {

    private String selId;

    public StoreListAdapter(@Nullable List<StoreEntity> data, String selId) {
        super(R.layout.address_manager_list_item, data);
        this.selId = selId;
    }

    @Override
    protected void convert(BaseViewHolder helper, StoreEntity item) {
        helper.setText(R.id.item_name, item.name);
        helper.setText(R.id.item_phone, item.phone);
        helper.setText(R.id.item_detail, item.location.address);
        // TextUtils.equals also counts two nulls as equal.
        helper.setGone(R.id.item_status, TextUtils.equals(item._id, selId));
        helper.setGone(R.id.item_default, false);
        helper.setGone(R.id.item_edit, false);
    }
}
