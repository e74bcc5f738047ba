/*
 * Records analytics of two kinds: click events and page visits. Each onEvent overload logs the
 * event and reports it to Umeng's MobclickAgent. It then wraps the event in a ClickEventInfo,
 * turns it into JSON with Gson and passes that to AnalysisClient.addClickInfo. Page timing uses a
 * static map from page name to start time: onPageStart stores the time, and onPageEnd removes it
 * and sends a PageInfo as JSON to AnalysisClient.addPageInfo. So onPageEnd does nothing unless
 * onPageStart ran first with the same name. Fragments get their page names from getPageName, which
 * returns null for fragments it does not list, and such pages are skipped.
 */
package com.ralrora.agriculture.util.analysis;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import com.android.util.LContext;
import com.android.util.log.LogUtil;
import com.anroid.base.SimpleFrag;
import com.google.gson.Gson;
import com.ralrora.agriculture.service.analysis.AnalysisClient;
import com.ralrora.agriculture.ui.goods.fragment.GoodsListFragment;
import com.ralrora.agriculture.ui.goods.fragment.ItemGroupDetailFragment;
import com.ralrora.agriculture.ui.main.fragment.AddressAddFrag;
import com.ralrora.agriculture.ui.main.fragment.AddressManagerFrag;
import com.ralrora.agriculture.ui.main.fragment.AddressSearchFrag;
import com.ralrora.agriculture.ui.main.fragment.HomeFrag;
import com.ralrora.agriculture.ui.mine.fragment.CouponListFragment;
import com.ralrora.agriculture.ui.mine.fragment.MyOrderFragment;
import com.ralrora.agriculture.ui.mine.fragment.OrderDetailFinalFragment;
import com.ralrora.agriculture.ui.mine.fragment.SettingFragment;
import com.ralrora.agriculture.ui.mine.fragment.UserFrag;
import com.ralrora.agriculture.ui.mine.fragment.UserInfoFragment;
import com.ralrora.agriculture.ui.order.fragment.OrderCreateFrag;
import com.ralrora.agriculture.ui.order.fragment.OrderPayFailFrag;
import com.ralrora.agriculture.ui.order.fragment.OrderPayFrag;
import com.ralrora.agriculture.ui.order.fragment.OrderPaySuccessFrag;
import com.ralrora.agriculture.ui.order.fragment.ShoppingCartFrag;
import com.ralrora.agriculture.ui.order.fragment.StoreListFrag;
import com.ralrora.agriculture.ui.user.fragment.CommissionFragment;
import com.ralrora.agriculture.ui.user.fragment.OrderFragment;
import com.ralrora.agriculture.ui.user.fragment.ReflectFragment;
import com.ralrora.agriculture.ui.user.fragment.SecurityVerificationFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据统计utils
 */

public class MobileEvent {
    /**
     * Event ID constants for onEvent. Most values equal their field names, but forget_pwd_step1
     * and forget_pwd_step2 send "forget_pwd_code" and "forget_pwd_save".
     */
    public interface Click {
        String home_floor = "home_floor";
        String home_channel = "home_channel";
        String goods_home_add = "goods_home_add";
        String goods_home_item = "goods_home_item";
        String goods_item = "goods_item";
        String goods_tab = "goods_tab";
        String goods_add = "goods_add";
        String goods_cart_item = "goods_cart_item";
        String goods_cart_click = "goods_cart_click";
        String banner = "banner";
        String detail_goods_num = "detail_goods_num";
        String detail_coupon = "detail_coupon";
        String coupon_item = "coupon_item";
        String detail_add = "detail_add";
        String detail_buy = "detail_buy";
        String cart_selected = "cart_selected";
        String cart_order = "cart_order";
        String purchase_todoor = "purchase_todoor";
        String purchase_tostore = "purchase_tostore";
        String purchase_coupon = "purchase_coupon";
        String purchase_goods = "purchase_goods";
        String purchase_todoor_address = "purchase_todoor_address";
        String purchase_tostore_addresslist = "purchase_tostore_addresslist";
        String purchase_coupon_tab1 = "purchase_coupon_tab1";
        String purchase_coupon_tab2 = "purchase_coupon_tab2";
        String purchase_order_btn = "purchase_order_btn";
        String purchase_coupon_sure = "purchase_coupon_sure";
        String order_list_dfk = "order_list_dfk";
        String order_list_dsh = "order_list_dsh";
        String order_list_topay = "order_list_topay";
        String order_list_complete = "order_list_complete";
        String order_list_all = "order_list_all";
        String pay_zfb = "pay_zfb";
        String pay_wx = "pay_wx";
        String pay_result_detail = "pay_result_detail";
        String pay_result_reorder = "pay_result_reorder";
        String pay_result_tohome = "pay_result_tohome";
        String pay_wx_fail = "pay_wx_fail";
        String pay_wx_cancel = "pay_wx_cancel";
        String pay_zfb_cancel = "pay_zfb_cancel";
        String pay_zfb_fail = "pay_zfb_fail";
        String me_setting = "me_setting";
        String me_service = "me_service";
        String me_order_dsh = "me_order_dsh";
        String me_order_topay = "me_order_topay";
        String me_order_total = "me_order_total";
        String me_commission = "me_commission";
        String me_order_complete = "me_order_complete";
        String me_order_all = "me_order_all";
        String me_address = "me_address";
        String me_coupon = "me_coupon";
        String me_login = "me_login";
        String me_role_be_tz = "me_role_be_tz";
        String me_role_to_tz = "me_role_to_tz";
        String reg_complete = "reg_complete";
        String reg_skip = "reg_skip";
        String agreement = "agreement";
        String withdrawal_code = "withdrawal_code";
        String withdrawal_code_check = "withdrawal_code_check";
        String withdrawal_submit = "withdrawal_submit";
        String commission_order = "commission_order";
        String commission_me = "commission_me";
        String income_lx = "income_lx";
        String income_increment = "income_increment";
        String income_withdrawal = "income_withdrawal";
        String income_tab_today = "income_tab_today";
        String income_tab_yesterday = "income_tab_yesterday";
        String ordermg_normal = "ordermg_normal";
        String ordermg_tab_all = "ordermg_tab_all";
        String ordermg_tab_dsh = "ordermg_tab_dsh";
        String ordermg_tab_complete = "ordermg_tab_complete";
        String ordermg_fh_cancel = "ordermg_fh_cancel";
        String ordermg_fh_dialog = "ordermg_fh_dialog";
        String ordermg_fh_ok = "ordermg_fh_ok";
        String ordermg_tz = "ordermg_tz";
        String login_pwd_code = "login_pwd_code";
        String login_code_pwd = "login_code_pwd";
        String login_pwd_forget = "login_pwd_forget";
        String login_pwd_login = "login_pwd_login";
        String login_code_login = "login_code_login";
        String forget_pwd_step1 = "forget_pwd_code";
        String forget_pwd_step2 = "forget_pwd_save";
        String login_code_next = "login_code_next";
        String login_next = "login_next";
        String bd_login_btn = "bd_login_btn";
        String wx_login = "wx_login";
        String bd_get_code = "bd_get_code";
        String login_code_misscode = "login_code_misscode";
        String lx_btn_invite = "lx_btn_invite";
        String detail_invite = "detail_invite";
        String detail_recommend_item = "detail_recommend_item";
        String detail_remind = "detail_remind";
        String wxshouquan_cg = "wxshouquan_cg";
        String wxshouquan_qx = "wxshouquan_qx";
        String wxshouquan_sb = "wxshouquan_sb";
        String detail_cart_click = "detail_cart_click";
        String detail_remind_cancel = "detail_remind_cancel";
        String detail_share = "detail_share";
        String detail_share_qq = "detail_share_qq";
        String detail_share_success = "detail_share_success";
        String detail_share_cancel = "detail_share_cancel";
        String detail_share_fail = "detail_share_fail";
        String detail_share_wx = "detail_share_wx";
        String detail_share_circle = "detail_share_circle";
        String fresher_dialog = "fresher_dialog";
        String fresher_btn_cancel = "fresher_btn_cancel";
        String fresher_btn_receive = "fresher_btn_receive";
        String lx_share_cancel = "lx_share_cancel";
        String lx_share_circle = "lx_share_circle";
        String lx_share_fail = "lx_share_fail";
        String lx_share_qq = "lx_share_qq";
        String lx_share_success = "lx_share_success";
        String lx_share_wx = "lx_share_wx";
        String address_add = "address_add";
        String address_edit = "address_edit";
        String address_save = "address_save";
        String address_poi_search = "address_poi_search";
        String address_del = "address_del";
        String main_home="main_home";
        String main_cart="main_cart";
        String main_me="main_me";

        String setting_version_check="setting_version_check";
        String setting_version_update="setting_version_update";
        String setting_version_refused="setting_version_refused";
        String setting_logout="setting_logout";

        String userinfo_wx_bind="userinfo_wx_bind";
        String userinfo_pwd_change="userinfo_pwd_change";
        String userinfo_pwd_set="userinfo_pwd_set";
        String userinfo_birthday_btn="userinfo_birthday_btn";
        String userinfo_sex_btn="userinfo_sex_btn";
        String userinfo_role_switch="userinfo_role_switch";
        String userinfo_role_cancel="userinfo_role_cancel";
    }
    /**
     * Maps each page name to its start time in milliseconds. As a static field, an entry lasts for
     * the life of the process until onPageEnd removes it, so a page started but never ended stays
     * here.
     */
    private static Map<String, Long> pageInfoMap =new HashMap<>();

    /**
     * With no parameters, the ClickEventInfo built here has a null param and the current time as
     * clickTime. The event is logged first, then sent to Umeng, then passed on as JSON.
     */
    public static void onEvent(String event) {
        LogUtil.d("MobileEvent",event);
        MobclickAgent.onEvent(LContext.getContext(), event);
        ClickEventInfo clickEventInfo=new ClickEventInfo(event);
        addClickToDB(clickEventInfo);
    }

    /**
     * Wraps the single pair in a new HashMap and delegates. For example, onEvent("banner", "id",
     * "7") sends the map {id=7}.
     */
    public static void onEvent(String event, String key, String value) {
        HashMap<String, Object> param = new HashMap<>();
        param.put(key, value);
        onEvent(event, param);
    }

    /**
     * The same map goes to both Umeng and the ClickEventInfo. The JSON is built inside
     * addClickToDB before this method returns, so later changes to the map do not reach it.
     */
    public static void onEvent(String event, Map<String, Object> param) {
        LogUtil.d("MobileEvent",event+",param="+param);
        MobclickAgent.onEventObject(LContext.getContext(), event, param);
        ClickEventInfo clickEventInfo=new ClickEventInfo(event,param);
        addClickToDB(clickEventInfo);
    }
    /**
     * Creates a new Gson on each call, producing JSON with the fields eventId, clickTime and
     * param. Any Exception from Gson or AnalysisClient is printed and dropped, so a failed report
     * does not reach the caller.
     */
    private static void addClickToDB(ClickEventInfo eventInfo){
        try{
            Gson gson=new Gson();
            AnalysisClient.addClickInfo(gson.toJson(eventInfo));
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Compares the package of the top activity in the newest task, taken from getRunningTasks(1),
     * with this app's own package name.
     */
    private static boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        String currentPackageName = cn.getPackageName();
        if (TextUtils.equals(currentPackageName, context.getPackageName())) {
            return true;
        }
        return false;
    }
    /**
     * Resolves the fragment's page name first; for an unlisted fragment this is null, which the
     * String overload ignores.
     */
    public static void onPageStart(SimpleFrag fragment){
        String pageName=getPageName(fragment);
        onPageStart(pageName);
    }
    /**
     * Null or empty names are dropped. A repeated start for the same name replaces the earlier
     * time, so the visit is timed from the latest start.
     */
    public static void onPageStart(String pageName){
        if(TextUtils.isEmpty(pageName))
            return;
        pageInfoMap.put(pageName,System.currentTimeMillis());
    }
    public static void onPageEnd(SimpleFrag fragment){
        String pageName=getPageName(fragment);
        onPageEnd(pageName);
    }
    /**
     * Ends only a page that has a recorded start, and removes that start first so it is reported
     * at most once. For example, a start at 1000 ms and an end at 4500 ms send startTime 1000 and
     * endTime 4500.
     */
    public static void onPageEnd(String pageName){
        if(TextUtils.isEmpty(pageName)||!pageInfoMap.containsKey(pageName))
            return;
        long startTime=pageInfoMap.remove(pageName);
        long endTime=System.currentTimeMillis();
        // Sets background to 1 when another package is on top at end time and to 0 otherwise. A
        // page ended after the user switched to another app is therefore sent with background=1.
        boolean foreground=isRunningForeground(LContext.getContext());
        int background=foreground?0:1;
        System.out.println("background="+background);
        PageInfo pageInfo=new PageInfo(pageName,startTime,endTime,background);
        // The JSON holds pageId, startTime, endTime and background. Failures are printed and
        // dropped, and since the map entry is already gone, that visit is not sent again.
        try{
            Gson gson=new Gson();
            String info=gson.toJson(pageInfo);
            AnalysisClient.addPageInfo(info);
            LogUtil.d("MobileEvent","onPageEnd,info="+info);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Matches on the simple class name, not the type. A subclass of a listed fragment gets no
     * name, while any class with a matching simple name does. The first matching branch wins, and
     * a fragment that matches no branch gets null.
     */
    public static String getPageName(SimpleFrag fragment){
        String fragmentName = fragment.getClass().getSimpleName();
        String pageName=null;
        if (TextUtils.equals(fragmentName, HomeFrag.class.getSimpleName())) {
            pageName="Home";
        } else if (TextUtils.equals(fragmentName, ShoppingCartFrag.class.getSimpleName())) {
            pageName="ShoppingCart";
        } else if (TextUtils.equals(fragmentName, UserFrag.class.getSimpleName())) {
            pageName="User";
        } else if (TextUtils.equals(fragmentName, GoodsListFragment.class.getSimpleName())) {
            pageName="GoodsList";
        } else if (TextUtils.equals(fragmentName, ItemGroupDetailFragment.class.getSimpleName())) {
            pageName="GoodsDetail";
        } else if (TextUtils.equals(fragmentName, OrderCreateFrag.class.getSimpleName())) {
            pageName="OrderCreate";
        } else if (TextUtils.equals(fragmentName, StoreListFrag.class.getSimpleName())) {
            pageName="StoreList";
        } else if (TextUtils.equals(fragmentName, OrderPayFrag.class.getSimpleName())) {
            pageName="OrderPay";
        } else if (TextUtils.equals(fragmentName, OrderPaySuccessFrag.class.getSimpleName())) {
            pageName="OrderPaySuccess";
        }else if (TextUtils.equals(fragmentName, OrderPayFailFrag.class.getSimpleName())) {
            pageName="OrderPayFail";
        }else if (TextUtils.equals(fragmentName, UserInfoFragment.class.getSimpleName())) {
            pageName="UserInfo";
        }else if (TextUtils.equals(fragmentName, SettingFragment.class.getSimpleName())) {
            pageName="Setting";
        }else if (TextUtils.equals(fragmentName, MyOrderFragment.class.getSimpleName())) {
            pageName="OrderList";
        }else if (TextUtils.equals(fragmentName, OrderDetailFinalFragment.class.getSimpleName())) {
            pageName="OrderDetail";
        }else if (TextUtils.equals(fragmentName, CouponListFragment.class.getSimpleName())) {
            pageName="UserCoupon";
        }else if (TextUtils.equals(fragmentName, CommissionFragment.class.getSimpleName())) {
            pageName="Income";
        }else if (TextUtils.equals(fragmentName, SecurityVerificationFragment.class.getSimpleName())) {
            pageName="WithdrawCode";
        }else if (TextUtils.equals(fragmentName, ReflectFragment.class.getSimpleName())) {
            pageName="Withdraw";
        }else if (TextUtils.equals(fragmentName, OrderFragment.class.getSimpleName())) {
            pageName="OrderManager";
        }else if (TextUtils.equals(fragmentName, OrderDetailFinalFragment.class.getSimpleName())) {
           pageName=fragment.getPageName();
        }else if (TextUtils.equals(fragmentName, AddressManagerFrag.class.getSimpleName())) {
            pageName="AddressManager";
        }else if (TextUtils.equals(fragmentName, AddressAddFrag.class.getSimpleName())) {
            pageName=fragment.getPageName();
        }else if (TextUtils.equals(fragmentName, AddressSearchFrag.class.getSimpleName())) {
            pageName="AddressPoiSearch";
        }
        return pageName;
    }

}
