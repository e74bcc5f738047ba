/*
 * Receives WeChat's callback intents and lets the SDK parse them into calls on onReq or onResp. A
 * payment response becomes an EventBus event or a toast, and then the activity closes.
 */
package com.ralrora.agriculture.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.util.ext.ToastUtil;
import com.ralrora.agriculture.common.event.PushEvent;
import com.ralrora.agriculture.ui.order.helper.WXHelper;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives the WeChat pay result and hands it to OrderPayFrag. A cancel only toasts, as with Alipay.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, WXHelper.APP_ID).handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the latest callback when the activity is
        // reused.
        setIntent(intent);
        WXAPIFactory.createWXAPI(this, WXHelper.APP_ID).handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of other types are ignored, but the activity still finishes.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                EventBus.getDefault().post(new PushEvent("ORDER_BUY_SUCCESS"));
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                ToastUtil.show("取消支付");
            } else {
                EventBus.getDefault().post(new PushEvent("ORDER_BUY_FAIL"));
            }
        }
        // finish runs for every response, so this activity does not remain on the back stack.
        finish();
    }
}
