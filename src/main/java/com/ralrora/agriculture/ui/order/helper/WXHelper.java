/*
 * Starts a WeChat payment from the signed fields the server returns for an order, and checks
 * whether WeChat is installed. pay copies each OrderPayEntity field into a PayReq, registers the
 * order's app id and sends the request. The result arrives later in WXPayEntryActivity.
 */
package com.ralrora.agriculture.ui.order.helper;

import android.content.Context;

import com.android.util.LContext;
import com.ralrora.agriculture.service.order.entity.OrderPayEntity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat pay. The result comes back through WXPayEntryActivity.
 */
public class WXHelper {
    // the app id registered with WeChat (placeholder)
    public static final String APP_ID = "WX_APP_ID";

    private Context mContext;

    public WXHelper(Context context) {
        mContext = context;
    }

    public static boolean isWeiXinInstalled() {
        return WXAPIFactory.createWXAPI(LContext.getContext(), APP_ID).isWXAppInstalled();
    }

    public void pay(OrderPayEntity entity) {
        PayReq req = new PayReq();
        req.appId = entity.appid;
        req.partnerId = entity.partnerid;
        req.prepayId = entity.prepayid;
        req.packageValue = entity.packageStr;
        req.nonceStr = entity.noncestr;
        req.timeStamp = entity.timestamp;
        req.sign = entity.sign;
        // The API is built with the order's appid, not APP_ID, so the app id from the server is
        // the one registered and used for this request.
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, entity.appid);
        api.registerApp(entity.appid);
        api.sendReq(req);
    }
}
