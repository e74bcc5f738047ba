/*
 * One page of goods for a tab, with a total count.
 */
package com.ralrora.agriculture.service.goods.entity

data class GoodsListEntity(val count: Int?,val tab_id:String?, val data: List<GoodsEntity>?, val page: Int?)
