/*
 * Holds a single goods notice status code, which defaults to 0.
 */
package com.ralrora.agriculture.service.goods.entity

data class GoodsNoticeEntity(var status:Int = 0)
