/*
 * Adds a single goods_id, group_id and num to the shared pre-order fields, so one group request
 * carries both.
 */
package com.ralrora.agriculture.service.order.entity;

public class PreGroupOrderEntity extends PreOrderEntity {
    public String goods_id;
    public String group_id;
    public int num;
}
