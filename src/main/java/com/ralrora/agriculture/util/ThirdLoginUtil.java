package com.ralrora.agriculture.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.util.ext.ToastUtil;
import com.ralrora.agriculture.common.Constant;
import com.ralrora.agriculture.common.event.PushEvent;
import com.ralrora.agriculture.ui.order.helper.WXHelper;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class ThirdLoginUtil {

    /**
     * Asks WeChat for an auth code; WXEntryActivity posts it as WX_CODE. When WeChat cannot be
     * opened, WX_CODE "1" is posted on the next loop turn, after the caller has shown its loading
     * dialog, so that the dialog closes.
     */
    public static void loginWX(Activity activity) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, WXHelper.APP_ID);
        api.registerApp(WXHelper.APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login";
        if (!api.isWXAppInstalled() || !api.sendReq(req)) {
            ToastUtil.show("未安装微信");
            new Handler(Looper.getMainLooper()).post(() -> EventBus.getDefault().post(new PushEvent(Constant.Event.WX_CODE, "1")));
        }
    }
}
