/*
 * CountDown calls these methods from inside the posted blocks, and refresh does nothing by
 * default.
 */
package com.ralrora.agriculture.util

import com.ralrora.agriculture.service.goods.entity.GoodsEntity

interface DeleteCallBack {
    fun refresh() {

    }

    fun delete(goodsEntity: GoodsEntity)
}
