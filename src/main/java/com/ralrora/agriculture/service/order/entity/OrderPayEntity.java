/*
 * Carries the fields of a payment request for an order, all strings: app id, package, prepay id,
 * timestamp, nonce, partner id and sign, plus price, order id and order info; Serializable, so it
 * can go through Java serialization.
 */
package com.ralrora.agriculture.service.order.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderPayEntity implements Serializable{

    public String appid;
    /**
     * Gson reads and writes this field under the JSON key "package", since package is a reserved
     * word in Java and cannot be a field name.
     */
    @SerializedName("package")
    public String packageStr;
    public String prepayid;
    public String timestamp;
    public String noncestr;
    public String partnerid;
    public String sign;
    public String price;
    public String orderId;
    public String orderInfo;
}
