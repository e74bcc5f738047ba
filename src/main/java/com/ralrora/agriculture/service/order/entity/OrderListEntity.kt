/*
 * Holds one order record as a plain data class, with a nested goods list and a TransInfo delivery
 * block. Every field is nullable, so any of them can be missing.
 */
package com.ralrora.agriculture.service.order.entity

import com.ralrora.agriculture.service.goods.entity.GoodsEntity

/**
 * Prices, amounts and counts are kept as strings, not numbers. status is the only var, so it can
 * change in place, while copy and equality still cover every field.
 */
data class OrderListEntity(
        val _id: String?,
        val add_time: Long?,
        val amount: String?,
        val goods_info: ArrayList<GoodsEntity>?,
        val out_trade_no: String?,
        val trans_info: TransInfo?,
        var status: String?,//1:未接单 2:已接单 3:已完成 4:被拒绝 5:已过期，订单未支付则失效 6:连续收货
        val distribution: String?,
        val total_price: String?,//总价(元)
        val trans_price: String?,//运费(元)
        val type: String?,
        val total_num: String?,//商品总数
        val brokerage: String?,
        val receiver_mobile: String?,
        val receiver: String?,
        val reduce_price: String?//农场之间可以减免
)
