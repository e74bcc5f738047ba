/*
 * Detail data for one goods item. It extends GoodsEntity with banners, recommendations, share
 * data, group rules, attributes, detail entries and stepped pricing.
 */
package com.ralrora.agriculture.service.goods.entity

class GoodsDetailEntity : GoodsEntity() {
    var banner: List<String>? = null
    var recommend: List<GoodsEntity>? = null
    var share_info:ShareInfo? = null
    var sub_name:String? = null
    var goods_id:String? = null
    var group_rule:List<String>? = null //拼团规则
    var attr:Map<String,String>? = null //商品属性
    var detail:List<String> ? = null
    var price_ladder:List<PriceLadder>? = null//阶梯价格
    var limit_per_user:String? = null //每人限购数量
}
