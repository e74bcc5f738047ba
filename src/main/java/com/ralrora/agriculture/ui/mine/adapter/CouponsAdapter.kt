/*
 * Renders VoucherEntity rows of a coupon list: the price text depends on the voucher type, and the
 * label and row backgrounds are drawables looked up by name from that type. Clicks on the use
 * button reach the adapter's child-click listener.
 */
package com.ralrora.agriculture.ui.mine.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrora.agriculture.R
import com.ralrora.agriculture.service.user.entity.VoucherEntity
import com.ralrora.agriculture.service.user.entity.VoucherType
import com.ralrora.agriculture.util.SpanUtil

class CouponsAdapter :
        BaseQuickAdapter<VoucherEntity, BaseViewHolder>(R.layout.coupons_item_adapter) {
    override fun convert(helper: BaseViewHolder?, item: VoucherEntity?) {
        helper?.itemView?.let {
            // Type 3 shows the discount with a 折 suffix; other types, and a null item, format the
            // amount instead.
            if (item?.type == 3) {
                it.findViewById<TextView>(R.id.item_price).text = "${item.discount}折"
            } else {
                it.findViewById<TextView>(R.id.item_price).text = SpanUtil.constructPrice(item?.amount, R.color.white, 11, 16)
            }

            val voucherType: VoucherType? = item?.voucherType

            helper.setText(R.id.item_usage, item?.usage)
            helper.setText(R.id.item_note, voucherType?.note)
            helper.setText(R.id.item_name, voucherType?.title)


            // The !! requires a non-null item and type; if either is null this throws before any
            // background is set.
            helper.setBackgroundRes(R.id.item_name, getLabelBg(item?.type!!))
            helper.setText(R.id.item_date, item.range_time)
            helper.setBackgroundRes(R.id.item_bg, getListBg(item.type!!))
            helper.addOnClickListener(R.id.btn_use)

        }
    }

    /**
     * Appends the type to the name, so type 2 looks up btn_voucher_type2; getIdentifier returns 0
     * when no such drawable exists.
     */
    fun getLabelBg(type: Int): Int {
        mContext.resources.apply {
            return getIdentifier("btn_voucher_type$type", "drawable", mContext.packageName)
        }
    }

    fun getListBg(type: Int): Int {
        mContext.resources.apply {
            return getIdentifier("voucher_type$type", "drawable", mContext.packageName)
        }
    }
}
