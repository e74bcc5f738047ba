/*
 * Binds each VoucherEntity to a coupon card row. The face value is a discount for type 3 and a
 * formatted amount for other types; the texts come from the entity and its VoucherType, and the
 * card and label backgrounds are drawables looked up by a name built from the type number. The
 * showList flag decides whether the use button appears, and taps on that button are reported as
 * child clicks to the registered listener.
 */
package com.ralrora.agriculture.ui.mine.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrora.agriculture.R;
import com.ralrora.agriculture.service.user.entity.VoucherEntity;
import com.ralrora.agriculture.service.user.entity.VoucherType;
import com.ralrora.agriculture.util.SpanUtil;

import java.util.List;

/**
 * 优惠卷列表
 */
public class VoucherListAdapter extends
        BaseQuickAdapter<VoucherEntity, BaseViewHolder> {
    private boolean showList;

    public VoucherListAdapter(int layoutResId, @Nullable List<VoucherEntity> data) {
        super(layoutResId, data);
    }

    /**
     * Takes effect only for rows bound after the call, because convert reads the flag at bind time
     * and nothing here asks for a rebind.
     */
    public void onlyShowList(boolean showList) {
        this.showList = showList;
    }

    @Override
    protected void convert(BaseViewHolder helper, VoucherEntity item) {
        if (item.type == 3 ) {
            helper.setText(R.id.item_face_amount, item.discount + "折");
        } else {
            helper.setText(R.id.item_face_amount, SpanUtil.constructPrice(item.amount,R.color.white,11,16));
        }
        VoucherType voucherType = item.getVoucherType();
        helper.setText(R.id.item_usage, item.usage);
        helper.setText(R.id.item_note, voucherType.note);
        helper.setText(R.id.item_name, voucherType.title);
        helper.setBackgroundRes(R.id.item_name, getLabelBg(item.type));
        helper.setText(R.id.item_date, item.range_time);
        helper.setBackgroundRes(R.id.item_bg, getListBg(item.type));
        // setGone shows the view when passed true, so setting showList to true hides the button.
        helper.setGone(R.id.btn_use, !showList);
        helper.addOnClickListener(R.id.btn_use);
    }




    /**
     * For type 2 this resolves the drawable named "btn_voucher_type2"; getIdentifier returns 0
     * when no such drawable exists.
     */
    private int getLabelBg(int type) {
        return mContext.getResources().getIdentifier("btn_voucher_type" + type, "drawable", mContext.getPackageName());
    }

    private int getListBg(int type) {
        return mContext.getResources().getIdentifier("voucher_type" + type, "drawable", mContext.getPackageName());
    }

}
