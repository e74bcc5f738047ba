/*
 * Pairs a position with a payload of any type.
 */
package com.ralrora.agriculture.ui.main.entity;

public class PageItem {
    public int pos;
    public Object data;

    public PageItem(int pos, Object data) {
        this.pos = pos;
        this.data = data;
    }
}
