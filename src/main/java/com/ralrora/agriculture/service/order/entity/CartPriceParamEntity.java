/*
 * Pairs one GoodsEntity with the target_num wanted for it.
 */
package com.ralrora.agriculture.service.order.entity;

import com.ralrora.agriculture.service.goods.entity.GoodsEntity;

public class CartPriceParamEntity {
    public GoodsEntity goodsEntity;
    public int target_num;
}
