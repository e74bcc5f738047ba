/*
 * Holds app-wide constants: the service agreement page URL built from the build config's API host,
 * string keys that tag events on the event bus (the location service posts LOCATION), three
 * integer states for data loading, and a shared list of product detail fragments. Every field is
 * static. SERVICE_AGREEMENT, TEST_IMG_URL and stackFragment are not final, so any caller can
 * reassign them or change the list at runtime.
 */
package com.ralrora.agriculture.common;

import com.ralrora.agriculture.BuildConfig;
import com.ralrora.agriculture.ui.goods.fragment.ItemGroupDetailFragment;

import java.util.ArrayList;

/**
 * 全局变量 数据枚举
 *
 */
public class Constant {
    //服务协议
    public static String SERVICE_AGREEMENT = BuildConfig.API_HOST+"article.html";
    public static String TEST_IMG_URL = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1497688355699&di=ea69a930b82ce88561c635089995e124&imgtype=0&src=http%3A%2F%2Fcms-bucket.nosdn.127.net%2Ff84e566bcf654b3698363409fbd676ef20161119091503.jpg";

    /**
     * Interface fields are implicitly public static final, so these are compile-time constants.
     * Callers may inline them, and changing a value means recompiling every user.
     */
    public interface Event {
        String WX_CODE = "WX_CODE";//微信授权成功
        String PAY_SUCCESS = "PAY_SUCCESS";//微信、支付宝支付成功
        String BIND_PHONE = "BIND_PHONE";//绑定手机号
        String SET_PASSWORD_SUCCESS = "SET_PASSWORD_SUCCESS";//设置登录密码成功
        String ORDER_BUY_SUCCESS = "ORDER_BUY_SUCCESS";//拼单成功
        String ORDER_BUY_FAIL = "ORDER_BUY_FAIL";//拼单失败
        String ORDER_BUY_CANCEL = "ORDER_BUY_CANCEL";//拼单取消
        String ORDER_LEAVE = "ORDER_LEAVE";//拼单留言
        String SEND_GOODS_SUCCESS = "SEND_GOODS_SUCCESS";//配送完成

        String ADDRESS_CHOOSE_POI = "ADDRESS_CHOOSE_POI";//地址选择了位置
        String ADDRESS_UPDATE = "ADDRESS_UPDATE";//新增或更新地址
        String ADDRESS_MANAGER_ITEM = "ADDRESS_MANAGER_ITEM";//单个地址
        /**
         * The value is "ACTION_LOCATION", not the field name, so code that matches on the literal
         * must use that string.
         */
        String LOCATION = "ACTION_LOCATION";                  //定位成功
        String STORE_SELECT = "STORE_SELECT";                  //选择门店
        String NICK_NAME = "NICK_NAME";                  //修改昵称
        String LOGIN_SUCCESS = "LOGIN_SUCCESS";                  //登录成功
        String WITHDRAW_SUCCESS = "WITHDRAW_SUCCESS";                  //提现成功
        String MAIN_TAB_CHANGE = "MAIN_TAB_CHANGE";            //底部主tab变换
        String CART_GOOD_ADD = "CART_GOOD_ADD";                  //添加到购物车
        String CART_GOOD_UPDATE = "CART_GOOD_UPDATE";                  //更新购物车
        String CART_REFRESH = "CART_REFRESH";                  //刷新购物车
        String GOODS_NUM_CHANGE = "GOODS_NUM_CHANGE";                  //商品数量变化
        String LOGIN_OUT = "LOGIN_OUT";                 //退出登录
        String HEAD_SHOP_NAME = "HEAD_SHOP_NAME";                  //修改shopname
    }

    /**
     * Load states START 0, SUCCESS 1 and ERROR 2. Code that compares against these numbers relies
     * on the values staying distinct.
     */
    public interface Data {
        int START = 0;
        int SUCCESS = 1;
        int ERROR = 2;
    }
    /**
     * 商品详情栈
     */
    public static ArrayList<ItemGroupDetailFragment> stackFragment= new ArrayList<>();
}
