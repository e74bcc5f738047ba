/*
 * Voucher record with amounts as strings, times as longs and selection flags; its numeric type
 * code maps to a VoucherType.
 */
package com.ralrora.agriculture.service.user.entity;

public class VoucherEntity {
    public String discount;
    public String amount;
    public String least;
    public String _id;
    public String title;
    public String usage;
    public int day;
    public String range_time;//有效日期
    public int usable;
    public long start_time;
    public long expire_time;
    public int used;
    public int type;
    public int num;
    public boolean checked;
    public boolean disabled;

    /**
     * Returns null for a code that matches no VoucherType constant, for example 0 or 5.
     */
    public VoucherType getVoucherType(){
        return VoucherType.getType(type);
    }
}
