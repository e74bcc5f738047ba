/*
 * Holds a pre-order response: amount and prices as strings, usable vouchers, goods, stores, alert
 * messages, tips, an id and a prepay_hash, while requestParam can hold a PreOrderEntity next to
 * the server data.
 */
package com.ralrora.agriculture.service.order.entity;

import com.ralrora.agriculture.service.goods.entity.GoodsEntity;
import com.ralrora.agriculture.service.user.entity.VoucherEntity;

import java.util.List;

public class PreOrderResultEntity {

    public String amount;
    public List<VoucherEntity> voucher;
    public String trans_price;
    public String pick_time;
    public String tips;
    public List<GoodsEntity> goods_info;
    public List<StoreEntity> storeEntities;
    public List<String> alert;
    public String id;
    public String reduce_price;
    public String total_price;
    public String prepay_hash;


    //非传参字段
    public PreOrderEntity requestParam;

}
