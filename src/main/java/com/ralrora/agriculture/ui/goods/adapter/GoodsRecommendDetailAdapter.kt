/*
 * Fills a recommended-goods row with a GoodsEntity's thumbnail, name and price. A null item or
 * missing fields give empty text rather than an error.
 */
package com.ralrora.agriculture.ui.goods.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.ralrora.agriculture.R
import com.ralrora.agriculture.service.goods.entity.GoodsEntity
import com.ralrora.agriculture.util.GlideUtil
import com.ralrora.agriculture.util.SpanUtil

class GoodsRecommendDetailAdapter : BaseQuickAdapter<GoodsEntity, BaseViewHolder>(R.layout.goods_commond_detail_item_adapter) {
    override fun convert(helper: BaseViewHolder?, item: GoodsEntity?) {
        helper?.itemView?.apply {
            GlideUtil.loadPic(findViewById<RoundedImageView>(R.id.round_img), item?.mini_pic, R.drawable.default_goods1, R.drawable.default_goods1)
            findViewById<TextView>(R.id.tv_recommend_title).text = item?.name ?: ""
            // price_active takes precedence over price, and an empty string is used when both are
            // null. The spec and the sizes 14 and 10 go to SpanUtil unchanged.
            findViewById<TextView>(R.id.tv_recommend_price).text = SpanUtil.constructRedPrice(null, item?.price_active
                    ?: item?.price ?: "", item?.spec, 14, 10)
        }
    }
}
