/*
 * Robolectric tests of checkout against the fake ShopServer from the base class: goods in the
 * server cart, the order page with its delivery and pickup tabs, vouchers, and the pay, success
 * and fail screens. Each test logs in with its own phone number through openOrderPage, which also
 * prepares vouchers, address and cart. Later pages are reached through page(), which takes the
 * next started intent, checks its "class" extra and hosts it in a SimpleFragAct. Checks read
 * server state under its lock: orders by id, the user's vouchers, and the last request per path.
 * Every activity opened here is recorded and torn down after each test.
 */
package com.ralrora.agriculture.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTaskResult;
import com.anroid.base.SimpleFragAct;
import com.google.gson.JsonObject;
import com.ralrora.agriculture.AppTestBase;
import com.ralrora.agriculture.R;
import com.ralrora.agriculture.common.event.PushEvent;
import com.ralrora.agriculture.common.ui.BottomBar;
import com.ralrora.agriculture.service.order.CartClient;
import com.ralrora.agriculture.service.order.OrderClient;
import com.ralrora.agriculture.service.order.entity.CartInfoEntity;
import com.ralrora.agriculture.service.user.AddressClient;
import com.ralrora.agriculture.service.user.VoucherClient;
import com.ralrora.agriculture.service.user.entity.UserEntity;
import com.ralrora.agriculture.ui.main.MainActivity;
import com.ralrora.agriculture.ui.main.fragment.AddressAddFrag;
import com.ralrora.agriculture.ui.mine.fragment.OrderDetailFinalFragment;
import com.ralrora.agriculture.ui.order.fragment.OrderCreateFrag;
import com.ralrora.agriculture.ui.order.fragment.OrderPayFailFrag;
import com.ralrora.agriculture.ui.order.fragment.OrderPayFrag;
import com.ralrora.agriculture.ui.order.fragment.OrderPaySuccessFrag;
import com.ralrora.agriculture.ui.order.fragment.StoreListFrag;
import com.ralrora.agriculture.ui.order.fragment.ToStoreFrag;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import shopserver.ShopServer;

public class OrderTest extends AppTestBase {
    /**
     * Controllers of every activity built through open(), which closeAll destroys.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Logged-in user of the current test; asked() checks its token and voucherTemplate() looks up
     * vouchers by its id.
     */
    private UserEntity user;

    @After
    public void closeAll() {
        // Puts the payment result back after tests such as f5 set their own, so a later Alipay
        // test that sets none gets the cancel outcome that f4AlipayCancel expects.
        PayTaskResult.set("6001");
        // Each opened activity goes through pause, stop and destroy in lifecycle order so none
        // outlives the test.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    @Test
    public void f1ToDoorOrderTakesDefaultAddressAndOpensPayScreen() {
        // One g1 with a saved default address; the preview shows that address and the goods, and
        // submitting creates the order and replaces the order page with the pay screen.
        SimpleFragAct order = openOrderPage("13740000011", "g1", 1, true);
        List<String> shown = texts(order.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("李四 13740000011", "红富士苹果", "共计1件", "¥9.90", "¥6.00")));
        order.findViewById(R.id.oc_btn_order).performClick();
        SimpleFragAct pay = page(OrderPayFrag.class);
        JsonObject o = serverOrder(pay);
        assertEquals(user._id, o.get("buyer").getAsString());
        assertEquals("2", o.get("status").getAsString());
        assertEquals("李四", o.getAsJsonObject("trans_info").get("name").getAsString());
        assertTrue(order.isFinishing());
        // The pay button starts on the WeChat way and shows the amount the server computed.
        assertEquals("微信支付¥" + o.get("amount").getAsString(), text(pay, R.id.btn_order));
    }

    @Test
    public void f1WithoutAddressTheOrderIsRefused() {
        // No address is saved, so the delivery tab offers only an add-address button and keeps
        // submit disabled.
        SimpleFragAct order = openOrderPage("13740000012", "g2", 1, false);
        waitFor(() -> order.findViewById(R.id.btn_add_address).isShown());
        View submit = order.findViewById(R.id.oc_btn_order);
        assertFalse(submit.isEnabled());
        assertFalse(order.findViewById(R.id.order_tv_contact).isShown());
        order.findViewById(R.id.btn_add_address).performClick();
        started(AddressAddFrag.class);
        // The last order.json request still carries is_prepay "1", like the requests the page
        // sends while loading, so the disabled page sent nothing else.
        assertEquals("1", last("order.json").params.get("is_prepay"));
    }

    @Test
    public void f1GoodsChangedAfterPreviewRepricesOnceThenOrders() {
        SimpleFragAct order = openOrderPage("13740000013", "g2", 2, true);
        // The price moves from 3.50 to 3.80 after the preview, so the first submit should not
        // order; the finally restores 3.50 because other tests share the server's goods.
        setPrice("g2", "3.80");
        try {
            order.findViewById(R.id.oc_btn_order).performClick();
            // Two g2 at 3.80 reprice to ¥7.60, and the wait also needs the loading dialog gone
            // before the change dialog is checked.
            waitFor(() -> texts(order.getWindow().getDecorView()).contains("¥7.60") && idle());
            assertTrue(shownDialogHas("商品信息已改变，请重新下单"));
            // The second submit goes through at the new total.
            order.findViewById(R.id.oc_btn_order).performClick();
            assertEquals("7.60", serverOrder(page(OrderPayFrag.class)).get("total_price").getAsString());
        } finally {
            setPrice("g2", "3.50");
        }
    }

    @Test
    public void f2PickupOrderNeedsStoreAndValidContactBeforeOrdering() {
        SimpleFragAct order = openOrderPage("13740000021", "g1", 1, false);
        // The pickup tab hosts ToStoreFrag as a child fragment, whose contact fields start filled
        // from the user: name 用户0021 and the login phone.
        order.findViewById(R.id.order_tab_invite).performClick();
        waitFor(() -> texts(order.getWindow().getDecorView()).contains("次日16:00后到自提点取货"));
        View store = toStore(order);
        TextView name = store.findViewById(R.id.et_user), phone = store.findViewById(R.id.et_phone);
        View submit = store.findViewById(R.id.oc_btn_order);
        assertEquals("用户0021", name.getText().toString());
        assertEquals("13740000021", phone.getText().toString());
        assertFalse(submit.isEnabled());
        // Submit stays disabled until a store is picked from StoreListFrag; picking closes the
        // list and triggers a new preview with repo_id "s2".
        store.findViewById(R.id.btn_add_address).performClick();
        SimpleFragAct list = page(StoreListFrag.class);
        RecyclerView stores = list.findViewById(R.id.address_list);
        waitFor(() -> row(stores, "高新区自提点") != null);
        row(stores, "高新区自提点").performClick();
        assertTrue(list.isFinishing());
        waitFor(() -> texts(store).contains("成都市高新区天府大道100号") && "s2".equals(last("order.json").params.get("repo_id")) && idle());
        waitFor(submit::isEnabled);
        // Invalid contacts are refused by a toast, one case at a time: empty name, a name with a
        // symbol, then a phone shorter than 11 digits.
        name.setText("");
        assertEquals("请填写提货人姓名", toastOf(submit));
        name.setText("张三!");
        assertEquals("提货人姓名填写错误，请输入20个以下的汉字、数字和英文", toastOf(submit));
        name.setText("张三");
        phone.setText("1374000");
        assertEquals("请输入11位手机号码", toastOf(submit));
        // The last request is still one with is_prepay "1", so the invalid input sent no order.
        assertEquals("1", last("order.json").params.get("is_prepay"));
        phone.setText("13740000029");
        waitFor(submit::isEnabled);
        submit.performClick();
        JsonObject o = serverOrder(page(OrderPayFrag.class));
        assertEquals("张三", o.get("receiver").getAsString());
        assertEquals("13740000029", o.get("receiver_mobile").getAsString());
        assertEquals("高新区自提点", o.getAsJsonObject("repo_info").get("name").getAsString());
        // The pickup name used on the order is also kept by OrderClient.
        assertEquals("张三", OrderClient.getRepoUser());
    }

    @Test
    public void f3CouponSheetStartsWithBestVouchersAndRepricesEachTap() {
        // With six g1 the page opens with recommended vouchers already applied, 16.00 off.
        SimpleFragAct order = openOrderPage("13740000031", "g1", 6, true);
        View page = order.getWindow().getDecorView();
        assertTrue(texts(page).contains("优惠16.00元"));
        order.findViewById(R.id.rl_coupon).performClick();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        waitFor(() -> texts(sheet).contains("已选中推荐优惠，使用优惠券2张，共优惠 ¥16.00 元"));
        assertTrue(texts(sheet).containsAll(java.util.Arrays.asList("可用优惠券(3张)", "不可用优惠券(0张)")));
        // While the recommended vouchers are checked, checking another one is refused with a
        // toast.
        assertEquals("请先取消已勾选优惠券再选择", toastOf(check(sheet, "现金券")));
        // The 满减券 tap leaves a single voucher worth 6.00; adding the 现金券 then gives two worth
        // 11.00, which 确定 applies to the page.
        check(sheet, "满减券").performClick();
        waitFor(() -> texts(sheet).contains("已选择1张优惠券，共优惠 ¥6.00 元"));
        check(sheet, "现金券").performClick();
        waitFor(() -> texts(sheet).contains("已选择2张优惠券，共优惠 ¥11.00 元"));
        find(sheet, "确定").performClick();
        waitFor(() -> texts(page).contains("优惠11.00元"));
        // A recalculation closed without 确定 is not applied by a later 确定 with no new choice
        order.findViewById(R.id.rl_coupon).performClick();
        waitFor(() -> true);
        // The test keeps using the first sheet view after reopening, relying on the sheet being
        // the same dialog.
        check(sheet, "现金券").performClick();
        waitFor(() -> texts(sheet).contains("已选择1张优惠券，共优惠 ¥6.00 元"));
        sheet.findViewById(R.id.btn_close).performClick();
        order.findViewById(R.id.rl_coupon).performClick();
        find(sheet, "确定").performClick();
        waitFor(() -> texts(page).contains("优惠11.00元"));
        // Orders with the applied choice, so the server records amount 54.40, a voucher from
        // template t2 and a freight voucher from t4.
        order.findViewById(R.id.oc_btn_order).performClick();
        JsonObject o = serverOrder(page(OrderPayFrag.class));
        assertEquals("54.40", o.get("amount").getAsString());
        assertEquals("t2", voucherTemplate(o.get("voucher_id").getAsString()));
        assertEquals("t4", voucherTemplate(o.get("freight_voucher_id").getAsString()));
    }

    @Test
    public void f4WechatPayAsksServerThenStopsWithoutWechatApp() throws InterruptedException {
        SimpleFragAct pay = openPay("13740000041");
        String id = orderId(pay);
        // Alipay is not registered in this test, so its bar is hidden and WeChat is the only way.
        assertFalse(pay.findViewById(R.id.rl_alipay_bar).isShown());
        View btn = pay.findViewById(R.id.btn_order);
        btn.performClick();
        // The server gets a toPay call with way wepayAPP and this order id, but with no WeChat app
        // installed nothing is started.
        waitFor(() -> asked("order/toPay.json") && idle());
        assertEquals("wepayAPP", last("order/toPay.json").params.get("way"));
        assertEquals(id, last("order/toPay.json").params.get("_id"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Once the server marks the order paid, a new tap after the 1.6 s sleep is answered by a
        // toast instead of another payment.
        server.markPaid(id);
        Thread.sleep(1600);
        assertEquals("订单已支付或已关闭", toastOf(btn));
    }

    @Test
    public void f4AlipayCancelStaysOnPayScreenAndFailureOpensFailScreen() throws InterruptedException {
        // Registers an activity for the Alipay scheme so the app offers the Alipay bar.
        installAlipay();
        SimpleFragAct pay = openPay("13740000042");
        String amount = serverOrder(pay).get("amount").getAsString();
        pay.findViewById(R.id.rl_alipay_bar).performClick();
        assertEquals("支付宝支付¥" + amount, text(pay, R.id.btn_order));
        // With no result set by this test the payment ends cancelled: a toast and no new screen.
        assertEquals("取消支付", toastOf(pay.findViewById(R.id.btn_order)));
        assertEquals("alipayAPP", last("order/toPay.json").params.get("way"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // With result "4000" set, the next tap opens the fail screen with the paid amount while
        // the pay screen stays open.
        PayTaskResult.set("4000");
        Thread.sleep(1600);
        pay.findViewById(R.id.btn_order).performClick();
        assertTrue(texts(page(OrderPayFailFrag.class).getWindow().getDecorView()).contains("实付：¥" + amount));
        assertFalse(pay.isFinishing());
    }

    @Test
    public void f5AlipayPaidOpensSuccessScreenLeadingToDetailOrHome() {
        installAlipay();
        // Set before paying so the Alipay step reports the result that leads to the success screen
        // and finishes the pay screen.
        PayTaskResult.set("9000");
        SimpleFragAct pay = openPay("13740000051");
        String id = orderId(pay), amount = serverOrder(pay).get("amount").getAsString();
        pay.findViewById(R.id.rl_alipay_bar).performClick();
        pay.findViewById(R.id.btn_order).performClick();
        SimpleFragAct ok = page(OrderPaySuccessFrag.class);
        assertTrue(pay.isFinishing());
        assertTrue(texts(ok.getWindow().getDecorView()).contains("实付：¥" + amount));
        // The right button goes to MainActivity; the left button opens the order detail for this
        // id and closes the success screen.
        ok.findViewById(R.id.btn_right).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(ok).getNextStartedActivity().getComponent().getClassName());
        ok.findViewById(R.id.btn_left).performClick();
        assertEquals(id, started(OrderDetailFinalFragment.class).getBundleExtra("args").getString("EXTRA_ORDER_ID"));
        assertTrue(ok.isFinishing());
    }

    @Test
    public void f5WechatResultEventsOpenFailScreenWhoseButtonsRetryOrLeave() {
        SimpleFragAct pay = openPay("13740000052");
        String id = orderId(pay);
        pay.findViewById(R.id.btn_order).performClick();
        waitFor(() -> asked("order/toPay.json") && idle());
        // A posted ORDER_BUY_FAIL push event alone opens the fail screen, without any payment
        // result.
        EventBus.getDefault().post(new PushEvent("ORDER_BUY_FAIL"));
        SimpleFragAct fail = page(OrderPayFailFrag.class);
        // The left button only closes the fail screen and leaves the pay screen for a retry; on a
        // second fail screen the right button opens the order detail and both screens close.
        fail.findViewById(R.id.btn_left).performClick();
        assertTrue(fail.isFinishing());
        assertFalse(pay.isFinishing());
        EventBus.getDefault().post(new PushEvent("ORDER_BUY_FAIL"));
        SimpleFragAct again = page(OrderPayFailFrag.class);
        again.findViewById(R.id.btn_right).performClick();
        assertEquals(id, started(OrderDetailFinalFragment.class).getBundleExtra("args").getString("EXTRA_ORDER_ID"));
        waitFor(pay::isFinishing);
        assertTrue(again.isFinishing());
    }

    /** Logs in (vouchers granted, address saved if asked), puts goods in the server cart and checks them out. */
    private SimpleFragAct openOrderPage(String phone, String goodsId, int num, boolean address) {
        user = loginAs(phone);
        VoucherClient.doGetUserVouchers().blockingFirst();
        // The address and cart go through the clients before the main activity opens, so the cart
        // tab loads them on first show.
        if (address) AddressClient.doAddAddress(address("李四", phone, 1)).blockingFirst();
        CartInfoEntity c = new CartInfoEntity();
        c.goods_id = goodsId;
        c.num = num;
        CartClient.doAddGoodsToCart(Collections.singletonList(c)).blockingFirst();
        // MainActivity gets a null intent, and bottom-bar index 1 is the tab that holds cart_list.
        MainActivity main = open(MainActivity.class, null);
        ((BottomBar) main.findViewById(R.id.bottom_bar)).getItem(1).performClick();
        RecyclerView list = main.findViewById(R.id.cart_list);
        // Waits for cart rows and, when an address was saved, for the client's default address, so
        // the order page can pick it up.
        waitFor(() -> list.isShown() && list.getChildCount() > 0 && (!address || AddressClient.getDefaultAddress() != null));
        list.getChildAt(0).findViewById(R.id.item_check).performClick();
        main.findViewById(R.id.shopping_cart_create_order).performClick();
        SimpleFragAct order = page(OrderCreateFrag.class);
        waitFor(() -> texts(order.getWindow().getDecorView()).contains("共计" + num + "件"));
        // With an address it also waits for the preview request carrying user_addr_id and for the
        // loading dialog to close; without one no such request is awaited.
        if (address) waitFor(() -> asked("order.json") && last("order.json").params.containsKey("user_addr_id") && idle());
        return order;
    }

    private SimpleFragAct openPay(String phone) {
        // Submits two g1 with an address, giving a pay screen for a fresh order.
        SimpleFragAct order = openOrderPage(phone, "g1", 2, true);
        order.findViewById(R.id.oc_btn_order).performClick();
        return page(OrderPayFrag.class);
    }

    /**
     * Registers an activity for the Alipay scheme URI so the package manager resolves that URI as
     * if the app were installed.
     */
    private static void installAlipay() {
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "com.eg.android.AlipayGphone";
        ri.activityInfo.name = "com.alipay.AlipaySchemeActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")), ri);
    }

    /**
     * Builds the activity to the resumed state and records its controller so closeAll tears it
     * down.
     */
    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** The next started activity, checked to host this page. */
    private static Intent started(Class<? extends Fragment> page) {
        // Watches the application's shadow so starts from any activity are seen; the wait only
        // peeks, the intent is then consumed, and a wrong "class" extra fails the test.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(page.getName(), next.getStringExtra("class"));
        return next;
    }

    private SimpleFragAct page(Class<? extends Fragment> page) {
        // Hosts the next started page in a SimpleFragAct that closeAll will destroy.
        return open(SimpleFragAct.class, started(page));
    }

    private static View toStore(SimpleFragAct order) {
        // The pickup form is a child of the first fragment in the host; when no ToStoreFrag is
        // attached the test fails.
        for (Fragment f : order.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (f instanceof ToStoreFrag) return f.getView();
        }
        throw new AssertionError("no pickup page");
    }

    private static String orderId(SimpleFragAct pay) {
        return pay.getIntent().getBundleExtra("args").getString("ORDER_ID");
    }

    /**
     * Returns a deep copy so the test reads a snapshot after the lock is released, not a server
     * object that may still change.
     */
    private static JsonObject serverOrder(SimpleFragAct pay) {
        synchronized (server.state) {
            return server.state.orders.get(orderId(pay)).deepCopy();
        }
    }

    /**
     * Template of the current user's voucher with this id, or null when none matches.
     */
    private String voucherTemplate(String id) {
        synchronized (server.state) {
            for (JsonObject v : server.state.vouchers.get(user._id)) {
                if (v.get("_id").getAsString().equals(id)) return v.get("template").getAsString();
            }
        }
        return null;
    }

    private static void setPrice(String goodsId, String price) {
        synchronized (server.state) {
            server.state.goods.get(goodsId).addProperty("price", price);
        }
    }

    /**
     * The server keeps only the last request per path, so this is the most recent call, or null if
     * there was none.
     */
    private static ShopServer.Req last(String path) {
        synchronized (server.state) {
            return server.state.requests.get(path);
        }
    }

    /** The last request on this path came from the current user. */
    private boolean asked(String path) {
        ShopServer.Req r = last(path);
        // Checking the token ties the request to this test's login, not to one left on the same
        // path by an earlier test.
        return r != null && user.token.equals(r.token);
    }

    /** No loading dialog is showing. */
    private static boolean idle() {
        // A loading dialog is recognized by the text "请稍候" in any showing dialog.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && texts(d.getWindow().getDecorView()).toString().contains("请稍候")) return false;
        }
        return true;
    }

    private static boolean shownDialogHas(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) return true;
        }
        return false;
    }

    private static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /** The check box of the voucher row with this type title. */
    private static View check(View sheet, String title) {
        return row(sheet.findViewById(R.id.coupon_list), title).findViewById(R.id.item_check);
    }

    private static View row(RecyclerView list, String text) {
        // Only rows currently laid out as children are searched; null when none contains the text.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    private static String toastOf(View v) {
        // The count taken before the click lets the wait skip toasts already shown, so an earlier
        // toast with the same text cannot pass.
        int shown = ShadowToast.shownToastCount();
        v.performClick();
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

}
