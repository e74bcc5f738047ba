/*
 * Enumerates four voucher kinds, each with a numeric code from 1 to 4, a title and a usage note;
 * getType finds a kind by its code.
 */
package com.ralrora.agriculture.service.user.entity;

public enum VoucherType {
    MAINJIAN(1,"满减券","仅与运费券共用"),
    XIANJIN(2,"现金券","仅与运费券共用"),
    ZHEKOU(3,"折扣券","仅与运费券共用"),
    YUNFEI(4,"运费券","仅能抵扣运费");

    public int type;
    public String title;
    public String note;

    VoucherType(int type, String title, String note) {
        this.type = type;
        this.title = title;
        this.note = note;
    }

    /**
     * Scans values() in declaration order and returns the first match; a code outside 1 to 4
     * yields null.
     */
    public static VoucherType getType(int type){
        for(VoucherType item:values()){
            if(item.type == type){
                return item;
            }
        };
        return null;
    }
}
