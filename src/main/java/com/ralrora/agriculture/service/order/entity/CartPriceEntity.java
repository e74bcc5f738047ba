/*
 * Carries a cart price result: amount as a string and an integer total_num.
 */
package com.ralrora.agriculture.service.order.entity;

public class CartPriceEntity {
    public String amount;
    public int total_num;
}
