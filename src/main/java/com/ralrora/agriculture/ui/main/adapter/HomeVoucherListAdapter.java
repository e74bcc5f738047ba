/*
 * Binds vouchers into a row layout chosen by the caller, so every layout passed in must contain
 * item_price, item_usage, item_note, item_name and item_date. The price text depends on the
 * voucher type. The note and title come from the entity's VoucherType, and the name label's
 * background is a drawable picked by type number at runtime.
 */
package com.ralrora.agriculture.ui.main.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrora.agriculture.R;
import com.ralrora.agriculture.service.user.entity.VoucherEntity;
import com.ralrora.agriculture.service.user.entity.VoucherType;
import com.ralrora.agriculture.util.SpanUtil;

import java.util.List;

public class HomeVoucherListAdapter extends BaseQuickAdapter<VoucherEntity, BaseViewHolder> {
    public HomeVoucherListAdapter(int layoutResId, @Nullable List<VoucherEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VoucherEntity item) {
        // Type 3 shows the discount value with a suffix; any other type shows the amount formatted
        // by SpanUtil.
        if (item.type == 3) {
            helper.setText(R.id.item_price, item.discount + "折");
        } else {
            helper.setText(R.id.item_price, SpanUtil.constructPrice(item.amount, 11, 16));
        }
        VoucherType type = item.getVoucherType();
        helper.setText(R.id.item_usage, item.usage);
        helper.setText(R.id.item_note, type.note);
        helper.setText(R.id.item_name, type.title);
        helper.setBackgroundRes(R.id.item_name, getLabelBg(item.type));
        helper.setText(R.id.item_date, item.range_time);
    }

    /**
     * Looks the drawable up by name, so type 2 resolves btn_voucher_type2. getIdentifier returns 0
     * when no drawable of that name exists.
     */
    private int getLabelBg(int type) {
        return mContext.getResources().getIdentifier("btn_voucher_type" + type, "drawable", mContext.getPackageName());
    }
}
