/*
 * Binds each goods item of an order into one list row: name, price block, quantity, thumbnail and
 * tag strip. When the item or one of its fields is null, the row gets an empty text, a zero or the
 * default picture instead.
 */
package com.ralrora.agriculture.ui.mine.adapter

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrora.agriculture.R
import com.ralrora.agriculture.service.goods.entity.GoodsEntity
import com.ralrora.agriculture.util.GlideUtil
import kotlinx.android.synthetic.main.order_detail_item_item_adapter.view.*

class OrderDetailAdapter : BaseQuickAdapter<GoodsEntity, BaseViewHolder>(R.layout.order_detail_item_item_adapter) {
    override fun convert(helper: BaseViewHolder?, item: GoodsEntity?) {
        helper?.itemView?.apply {
            tv_title.text = item?.name ?: ""
            common_price.setPrice(item?.price_active, item?.price, item?.spec
                    ?: "", 14, 10)
            // A null count shows as "x0", and a count of 3 shows as "x3".
            tv_num.text = "x${item?.num ?: "0"}"
            GlideUtil.loadPic(img_goods, item?.mini_pic ?: "", R.drawable.default_goods, R.drawable.default_goods)
            // Null tags count as an empty list, so the strip is set to GONE. Both branches set
            // visibility, so a reused row never keeps the previous item's state.
            val list = item?.tags ?: ArrayList()
            if (list.isNotEmpty()) {
                item_flags.visibility = View.VISIBLE
                item_flags.setLabels(item?.tags, item?.discount)
            } else {
                item_flags.visibility = View.GONE
            }
        }
    }
}
