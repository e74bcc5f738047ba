/*
 * Collects the user's choices for a pre-order: address, vouchers, receiver, mobile, pickup point
 * id, goods and the prepay flag and hash, all public and set by callers.
 */
package com.ralrora.agriculture.service.order.entity;

import com.ralrora.agriculture.service.goods.entity.GoodsEntity;

import java.util.ArrayList;
import java.util.List;

public class PreOrderEntity {

    public String user_addr_id;  //用户选择的地址
    public String freight_voucher_id; //用户选择的可用的优惠(运费券)
    public String voucher_id;//用户选择的可用的优惠
    public String receiver; //收货人
    public String mobile;//手机
    public String repo_id;  //自提点id
    /**
     * Starts as an empty list, so callers can add goods without a null check.
     */
    public List<GoodsEntity> goods = new ArrayList<>();
    public int is_prepay;
    public String prepay_hash;
    //非传参字段
    public int orderType = 1;


}
