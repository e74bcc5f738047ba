/*
 * Wraps one GoodsEntity as a shopping cart row with a selected flag and a chosen quantity. selNum
 * starts at 1, and add and reduce keep it within 1..99: each returns false and leaves it unchanged
 * when a step would leave that range.
 */
package com.ralrora.agriculture.service.order.entity;

import com.ralrora.agriculture.service.goods.entity.GoodsEntity;

public class ShoppingCartEntity {
    public GoodsEntity goodsEntity;
    private boolean isSelected;
    private int selNum = 1;

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Because isInvalidate returns true, the given value is always stored and true returned; the
     * else branch would force the row unselected and report false.
     */
    public boolean setSelected(boolean isSelected) {
        if (isInvalidate()) {
            this.isSelected = isSelected;
            return true;
        } else {
            this.isSelected = false;
            return false;
        }
    }

    public float price;
    private final static int max = 99;

    /**
     * Checks the next step against max: selNum 98 allows one more add, to 99, while 99 does not.
     */
    public boolean supportAdd() {
        return (selNum + 1) <= max;
    }

    /**
     * reduce stops at 1, so a row never drops to zero through this class.
     */
    public boolean supportReduce() {
        return selNum > 1;
    }

    public boolean reduce() {
        if (supportReduce()) {
            selNum--;
            return true;
        } else {
            return false;
        }
    }

    public boolean add() {
        if (supportAdd()) {
            selNum++;
            return true;
        } else {
            return false;
        }
    }

    public int getSelNum() {
        return selNum;
    }

    public boolean isInvalidate() {
        return true;
    }


}
