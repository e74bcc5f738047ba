/*
 * Fills every row of the after-sale list with the same fixed title text; the item is never read,
 * so rows differ only in position.
 */
package com.ralrora.agriculture.ui.mine.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrora.agriculture.R

class AfterSaleAdapter :
        BaseQuickAdapter<Any, BaseViewHolder>(R.layout.after_sale_item_adapter) {
    override fun convert(helper: BaseViewHolder?, item: Any?) {
        helper?.itemView?.let {
            it.findViewById<TextView>(R.id.tv_title).text = "新人专享优惠券"
        }
    }

}
