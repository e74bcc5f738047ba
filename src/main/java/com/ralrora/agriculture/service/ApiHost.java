/*
 * Collects server endpoint paths as string constants. Each is a relative path with no host, scheme
 * or leading slash. They are grouped loosely by area: commission, addresses, users, login, goods,
 * cart, orders and vouchers.
 */
package com.ralrora.agriculture.service;

/**
 * Every field is a public static final String literal, so the compiler inlines its value into each
 * class that reads it. Changing a path means recompiling those callers too.
 */
public final class ApiHost {
    /**
     * Commission and withdrawal calls sit under the brokerage/ prefix, which WITHDRAW and
     * SEND_MESSAGE below also use.
     */
    public static final String BASE_COMMISSION = "brokerage/getInfo.json";
    public static final String SECURITY_VERIFICATION = "brokerage/verifyWithdrawCode.json";
    public static final String ADDRESS_ADD = "useraddr/post.json";
    public static final String ADDRESS_DEL = "useraddr/del.json";
    public static final String ADDRESS_UPDATE = "useraddr/put.json";
    public static final String ADDRESS_LIST = "useraddr/list.json";
    /**
     * Unlike its neighbours, this path has a dot rather than a slash after useraddr, so it carries
     * no useraddr/ prefix.
     */
    public static final String ADDRESS_QUERY = "useraddr.json";
    public static final String ADDRESS_PROV_CITY = "useraddr/provinceslist.json";
    public static final String ADDRESS_REPO = "repopre/repos.json";
    public static final String USER_INFO = "user/getUser.json";
    public static final String USER_LOGIN = "login.json";
    public static final String CHECK_USER = "login/checkuser.json";
    public static final String SEND_CODE_LOGIN_REGISTER = "login/SendLoginSMS.json";
    public static final String LOGIN_REGISTER_BY_CODE = "login/loginbycode.json";
    public static final String SEND_FIND_PASSWORD = "login/sendResetPwdCode.json";
    public static final String RESET_PWD = "login/resetPwd.json";
    public static final String WITHDRAW = "brokerage/withdraw.json";
    /**
     * Both password changes go under user/, while the reset flow through SEND_FIND_PASSWORD and
     * RESET_PWD goes under login/.
     */
    public static final String CHANGE_PASSWORD = "user/uptPassword.json";
    public static final String SET_PASSWORD = "user/setPassword.json";
    public static final String SEND_MESSAGE = "brokerage/sendWithdrawSMS.json";
    /**
     * Home page content comes from three paths, and HOME_FLOOR and HOME_CHANNEL sit at the top
     * level with no folder.
     */
    public static final String HOME_BANNER = "banner/list.json";
    public static final String HOME_FLOOR = "floor.json";
    public static final String HOME_CHANNEL = "channel.json";
    public static final String OBTAIN_TAB = "tab.json";
    /**
     * Some constants here hold equal strings: ORDER_CREATE and ORDER_DETAIL share order.json, and
     * ORDER_LIST and MANAGER_ORDER_LIST share order/list.json. The path alone cannot tell those
     * calls apart.
     */
    public static final String OBTAIN_LIST = "goods/list.json";
    //商品详情
    public static final String ITEM_DETAIL = "goods/info.json";
    // 购物车的添加
    public static final String CART_ADD = "cart/save.json";
    //购物车删除
    public static final String CART_DEL = "cart/del.json";
    // 获取购物车列表
    public static final String CART_LIST = "cart/get.json";
    //修改手机号
    public static final String BIND_PHONE = "login/bindPhone.json";
    //修改绑定手机号验证码
    public static final String SEND_BIND_PHONE_CODE = "login/sendBindCode.json";
    //订单创建
    public static final String ORDER_CREATE = "order.json";
    //订单详情
    public static final String ORDER_DETAIL = "order.json";
    //订单列表
    public static final String ORDER_LIST = "order/list.json";
    //订单（管家）列表
    public static final String MANAGER_ORDER_LIST = "order/list.json";
    //订单（团购）创建
    public static final String ORDER_CREATE_GROUP = "order/group.json";
    //退出登陆
    public static final String LOGIN_OUT = "login/loginout.json";
    //切换角色
    public static final String CHANGE_ROLE = "user/setRole.json";
    //更新用户信息
    public static final String USER_INFO_CHANGE = "user/setUser.json";
    //订单支付
    public static final String ORDER_TOPAY = "order/toPay.json";
    //支付结果校验
    public static final String ORDER_PAYCHECK = "order/paycheck.json";
    //版本更新
    public static final String APP_UPDATE = "set/update.json";
    //屯货券首页
    public static final String VOUCHER_HOME = "voucher/home.json";
    //屯货券商品
    public static final String VOUCHER_GOODS = "voucher/goods.json";
    //用户屯货券
    public static final String VOUCHER_USER = "voucher/Mine.json";
    //绑定微信
    public static final String USER_BING_WX = "user/bindWechatAPP.json";
    // wechat login
    public static final String WX_LOGIN = "login/wxAppLogin.json";
    // 计算购物车价格
    public static final String CART_PRICE = "goods/calculate.json";
    // 发货提醒
    public static final String SEND_GOODS = "order/sendGoods.json";
    // 商品提醒
    public static final String GOODS_NOTICE = "goods/remind.json";
    // 修改商品提醒
    public static final String SET_GOODS_NOTICE = "goods/setremind.json";
}
