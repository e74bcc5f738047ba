/*
 * Describes one cart line by goods_id, with num, target_num and a type string.
 */
package com.ralrora.agriculture.service.order.entity;

public class CartInfoEntity {
    public String goods_id;
    public int num;
    public int target_num;
    public String type;
}
