/*
 * Turns a JSON jump command of the form {"page":..., "data":{...}} into navigation to a screen. It
 * parses the text, reads the page name and the data object, and starts the matching screen. The
 * two order pages need a logged-in user from UserClient and send everyone else to login. Goods
 * detail and order detail check for their required ids and show a toast when one is missing. An
 * unknown or missing page name does nothing, and malformed JSON throws to the caller.
 */
package com.ralrora.agriculture.util;

import android.content.Context;
import android.text.TextUtils;

import com.android.util.ext.ToastUtil;
import com.android.util.log.LogUtil;
import com.ralrora.agriculture.service.user.UserClient;
import com.ralrora.agriculture.service.user.entity.UserEntity;
import com.ralrora.agriculture.ui.goods.fragment.ItemGroupDetailFragment;
import com.ralrora.agriculture.ui.login.LoginActivity;
import com.ralrora.agriculture.ui.main.MainActivity;
import com.ralrora.agriculture.ui.main.fragment.WebViewFrag;
import com.ralrora.agriculture.ui.mine.fragment.MyOrderFragment;
import com.ralrora.agriculture.ui.mine.fragment.OrderDetailFinalFragment;

import org.json.JSONObject;

/*
   表示一段外部跳转指令 编码前如下
   jsonString =
   {
      "page":"GoodsDetailPage",
      "data":{
               "goods_id":11,
               "type":1
            }
   }
 */
public class DispatchUtil {

    public static void goToPage(Context context, String jsonString) throws Exception {
        LogUtil.d("DispatchUtil", "请求参数 json=" + jsonString);
        // This throws JSONException when the text is not a JSON object, and DispatchActivity
        // catches it.
        JSONObject json = new JSONObject(jsonString);
        // optString returns "" when "page" is absent, so that case falls through to the default
        // branch and nothing happens.
        String page = json.optString("page");
        JSONObject data = json.optJSONObject("data");
        // The user is read once, before the switch; a null value means nobody is logged in, which
        // matters only for the order pages.
        UserEntity userEntity = UserClient.getUser();
        switch (page) {
            case "GoodsDetailPage":
                String goodsId = data.optString("goods_id");
                String type = data.optString("type");
                // group_id is optional and is passed on as "" when it is absent.
                String groupId = data.optString("group_id");// 团ID
                // optString turns numbers into text, so "goods_id":11 and "type":1 become "11" and
                // "1". An absent key gives "", which triggers the toast.
                if (TextUtils.isEmpty(goodsId) || TextUtils.isEmpty(type)) {
                    ToastUtil.show("请求参数错误");
                    return;
                }
                ItemGroupDetailFragment.Companion.start(context, goodsId, groupId, type);
                break;
            case "ShoppingCartPage":
                MainActivity.startForShoppingCart(context);
                break;
            case "OrderPage":
                if (userEntity == null) {
                    ToastUtil.show("请先登录");
                    LoginActivity.Companion.start(context);
                    return;
                }
                MyOrderFragment.Companion.start(context);
                break;
            case "OrderDetailPage":
                if (userEntity == null) {
                    ToastUtil.show("请先登录");
                    LoginActivity.Companion.start(context);
                    return;
                }
                // This key is camelCase "orderId", unlike the snake_case "goods_id" used by the
                // goods page.
                String orderId = data.optString("orderId");
                if (TextUtils.isEmpty(orderId)) {
                    ToastUtil.show("订单ID为空");
                    return;
                }
                OrderDetailFinalFragment.Companion.start(context, orderId);
                break;
            case "WebViewPage":
                // The URL is passed to WebViewFrag exactly as given, and may be "" if the key is
                // absent.
                String url = data.optString("url");
                WebViewFrag.WebViewParam param = new WebViewFrag.WebViewParam();
                param.url = url;
                WebViewFrag.start(context, param);
                break;
            default:
                break;
        }
    }
}
