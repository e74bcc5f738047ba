/*
 * Binds the vouchers offered while placing an order. The face value is a discount for type 3 and a
 * formatted amount otherwise, the texts come from the entity and its VoucherType, and the
 * backgrounds are drawables named after the type. An item flagged disabled is drawn greyed, with a
 * tip saying which vouchers it cannot be stacked with. When the disableCoupon flag is set, every
 * card uses its normal style and the check box is hidden. Taps on the check box are reported as
 * child clicks to the registered listener.
 */
package com.ralrora.agriculture.ui.order.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrora.agriculture.R;
import com.ralrora.agriculture.service.user.entity.VoucherEntity;
import com.ralrora.agriculture.service.user.entity.VoucherType;
import com.ralrora.agriculture.util.SpanUtil;

import java.util.List;

/**
 * 订单界面优惠卷列表
 */
public class OrderVoucherListAdapter extends
        BaseQuickAdapter<VoucherEntity, BaseViewHolder> {
    /**
     * Defaults to false; once set through showUnsableCoupon, every card renders in its normal
     * style and the check box is removed from the layout.
     */
    private boolean disableCoupon;

    public OrderVoucherListAdapter(int layoutResId, @Nullable List<VoucherEntity> data) {
        super(layoutResId, data);
    }

    public void showUnsableCoupon(boolean disableCoupon) {
        this.disableCoupon = disableCoupon;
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
        helper.setText(R.id.item_date, item.range_time);
        // Example: with the flag off, an item whose disabled is true takes the else branch and
        // gets the greyed drawables, the grey note colour and a visible tip; with the flag on, the
        // same item takes this branch.
        if (disableCoupon || !item.disabled) {
            helper.setBackgroundRes(R.id.item_bg, getListBg(item.type));
            helper.getView(R.id.item_check).setSelected(item.checked);
            helper.setBackgroundRes(R.id.item_name, getLabelBg(item.type));
            helper.setTextColor(R.id.item_note, mContext.getResources().getColor(R.color.c_868687));
            helper.setVisible(R.id.item_tip, false);
        } else {
            helper.setBackgroundRes(R.id.item_bg, R.drawable.voucher_type_disabled);
            helper.getView(R.id.item_check).setSelected(false);
            helper.setBackgroundRes(R.id.item_name, R.drawable.btn_voucher_type_disabled);
            helper.setTextColor(R.id.item_note, mContext.getResources().getColor(R.color.c_DCDCDC));
            helper.setVisible(R.id.item_tip, true);
            helper.setText(R.id.item_tip, getTip(item.type));
        }
        helper.setGone(R.id.item_check, !disableCoupon);
        helper.getView(R.id.item_check).setSelected(item.checked);
        helper.addOnClickListener(R.id.item_check);
        
    }

    /**
     * Type 4 gets the tip about not stacking with other freight vouchers; every other type gets
     * the tip about not stacking with cash, full-reduction and discount vouchers.
     */
    private String getTip(int type) {
        if (type == 4) {
            return "不可与其它运费券叠加使用";
        } else {
            return "不可与现金券、满减券和折扣券叠加使用";
        }
    }

    /**
     * Builds the resource name from the type, so type 4 resolves "btn_voucher_type4";
     * getIdentifier yields 0 if that drawable does not exist.
     */
    private int getLabelBg(int type) {
        return mContext.getResources().getIdentifier("btn_voucher_type" + type, "drawable", mContext.getPackageName());
    }

    private int getListBg(int type) {
        return mContext.getResources().getIdentifier("voucher_type" + type, "drawable", mContext.getPackageName());
    }

}
