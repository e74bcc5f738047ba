/*
 * Turns a WeChat authorization reply into a "WX_CODE" event on the default EventBus, carrying the
 * grant code on success, "0" if denied or "1" if cancelled, and logs an analytics event; the
 * activity then closes. Other replies go to the parent handler.
 */
package com.ralrora.agriculture.wxapi;

import com.ralrora.agriculture.common.event.PushEvent;
import com.ralrora.agriculture.util.analysis.MobileEvent;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends WXCallbackActivity {

	@Override
	public void onResp(BaseResp resp) {
		if (resp instanceof SendAuth.Resp) {
			SendAuth.Resp authResp = (SendAuth.Resp) resp;
			switch (authResp.errCode) {
				case BaseResp.ErrCode.ERR_OK:
					String code = authResp.code;
					addToClip(code);
					EventBus.getDefault().post(new PushEvent("WX_CODE", code));
					MobileEvent.onEvent("wxshouquan_cg");
					break;
				case BaseResp.ErrCode.ERR_AUTH_DENIED:
					EventBus.getDefault().post(new PushEvent("WX_CODE", "0"));
					MobileEvent.onEvent("wxshouquan_sb");
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					EventBus.getDefault().post(new PushEvent("WX_CODE", "1"));
					MobileEvent.onEvent("wxshouquan_qx");
					break;
				// Other error codes post no event, so subscribers never hear of them.
				default:
					break;
			}
			finish();
		} else {
			super.onResp(resp);
		}
	}

	private void addToClip(String code) {
	}

}
