/*
 * Carries one cart: its _id, the list of goods in it and an integer cart_sum.
 */
package com.ralrora.agriculture.service.order.entity;

import com.ralrora.agriculture.service.goods.entity.GoodsEntity;

import java.util.List;

public class CartEntity {

    public String _id;
    public List<GoodsEntity> goods;
    public int cart_sum;
}
