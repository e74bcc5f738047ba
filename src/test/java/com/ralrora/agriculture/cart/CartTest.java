/*
 * Covers the shopping cart: adding from a goods detail page and from a home list row, and the
 * guest cart kept in CartClient's local table and merged into the server cart after a
 * LOGIN_SUCCESS event. It also covers load failure with retry, quantity buttons bounded to 1..99,
 * server-priced totals for selected lines, row deletion, and checkout. Activities opened through
 * open() are tracked so the @After hook pauses, stops and destroys them. Server state is read
 * under its lock through serverNum and last.
 */
package com.ralrora.agriculture.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anroid.base.SimpleFragAct;
import com.google.gson.JsonObject;
import com.ralrora.agriculture.AppTestBase;
import com.ralrora.agriculture.R;
import com.ralrora.agriculture.common.event.PushEvent;
import com.ralrora.agriculture.common.ui.BottomBar;
import com.ralrora.agriculture.service.goods.entity.GoodsEntity;
import com.ralrora.agriculture.service.order.CartClient;
import com.ralrora.agriculture.service.order.entity.CartInfoEntity;
import com.ralrora.agriculture.service.order.entity.ShoppingCartEntity;
import com.ralrora.agriculture.service.user.entity.UserEntity;
import com.ralrora.agriculture.ui.goods.fragment.ItemGroupDetailFragment;
import com.ralrora.agriculture.ui.login.LoginActivity;
import com.ralrora.agriculture.ui.main.MainActivity;
import com.ralrora.agriculture.ui.order.fragment.OrderCreateFrag;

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

public class CartTest extends AppTestBase {
    /**
     * Every controller built through open(), so teardown can close them all.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * The screen the single-argument row() searches; openCart sets it, and one test sets it
     * directly.
     */
    private MainActivity main;

    @After
    public void closeAll() {
        // Pause, stop and destroy run in lifecycle order for each screen this test opened.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    @Test
    public void e1AddFromDetailLoggedOutKeepsLocalCartUpTo99() {
        SimpleFragAct detail = openDetail("g2", "本地大白菜");
        assertEquals("添加购物车成功", toastOf(detail.findViewById(R.id.tv_go_to_shop)));
        // Logged out, the add lands in the local table as one valid line.
        GoodsEntity row = CartClient.getCartDao().getById("g2");
        assertEquals(1, row.getNum());
        assertTrue(row.isValidate());
        // Raising the stored count straight to 99 puts the line at its cap, so the next tap is
        // refused and the count stays at 99.
        row.setNum(99);
        CartClient.getCartDao().insertOrUpdate(row);
        assertEquals("单个商品最多购买99件", toastOf(detail.findViewById(R.id.tv_go_to_shop)));
        assertEquals(99, CartClient.getCartDao().getById("g2").getNum());
    }

    @Test
    public void e1AddFromDetailLoggedInSavesOnServerAndShowsItsRefusal() {
        UserEntity u = loginAs("13740000001");
        SimpleFragAct detail = openDetail("g2", "本地大白菜");
        assertEquals("添加购物车成功", toastOf(detail.findViewById(R.id.tv_go_to_shop)));
        assertEquals(1, serverNum(u, "g2"));
        assertTrue(last("cart/save.json").params.get("cart_info").contains("\"num\":1"));
        // Logged in, the add goes to the server cart and nothing is written locally.
        assertTrue(CartClient.getCartGoods().isEmpty());
        synchronized (server.state) {
            // Dropping the token on the server ends the session, so the next add is refused and
            // the server count stays at 1.
            server.state.tokens.remove(u.token);
        }
        assertEquals("请先登录", toastOf(detail.findViewById(R.id.tv_go_to_shop)));
        assertEquals(1, serverNum(u, "g2"));
    }

    @Test
    public void e1AddFromHomeFloorRowRaisesCartBadgeAndFillsCartTab() {
        main = open(MainActivity.class, null);
        RecyclerView home = main.findViewById(R.id.home_list);
        // More than 8 items are waited for so the floor rows have loaded before scrolling to the
        // end, where the row is bound.
        waitFor(() -> home.getAdapter().getItemCount() > 8);
        home.scrollToPosition(home.getAdapter().getItemCount() - 1);
        waitFor(() -> row(home, "本地大白菜") != null);
        View add = row(home, "本地大白菜").findViewById(R.id.img_add_shop_car);
        assertTrue(add.isShown());
        assertEquals("添加购物车成功", toastOf(add));
        assertEquals(1, CartClient.getCartDao().getById("g2").getNum());
        View cartTab = ((BottomBar) main.findViewById(R.id.bottom_bar)).getItem(1);
        // The cart tab's badge shows the new total of 1.
        waitFor(() -> texts(cartTab).contains("1"));
        cartTab.performClick();
        waitFor(() -> row("本地大白菜") != null);
    }

    @Test
    public void e2GuestCartIsShownThenMergedIntoServerCartOnLogin() {
        CartClient.addCartGood(goods("g1", "红富士苹果"), 2);
        openCart(true);
        View row = row("红富士苹果");
        assertEquals("2", text(row, R.id.item_count));
        // Guest lines start unselected, so the checkout button counts 0.
        assertEquals("去结算(0)", text(main.getWindow().getDecorView(), R.id.shopping_cart_create_order));
        UserEntity u = loginAs("13740000002");
        // The merge into the server cart runs on this event.
        EventBus.getDefault().post(new PushEvent("LOGIN_SUCCESS"));
        // The merge is complete once the server holds the quantity of 2 and the local table is
        // empty.
        waitFor(() -> serverNum(u, "g1") == 2 && CartClient.getCartGoods().isEmpty());
        assertTrue(last("cart/save.json").params.get("cart_info").contains("\"target_num\":2"));
        // The cart is then reloaded with the new user's token, and the line reappears.
        waitFor(() -> last("cart/get.json") != null && u.token.equals(last("cart/get.json").token) && row("红富士苹果") != null);
    }

    @Test
    public void e2GuestCartRefusedByServerStaysLocal() {
        // The server does not know this id, so it refuses the guest line.
        CartClient.addCartGood(goods("gone", "下架商品"), 2);
        loginAs("13740000007");
        openCart(false);
        waitFor(() -> "商品不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The refused line stays local with its quantity of 2.
        assertEquals(2, CartClient.getCartGoods().get(0).getNum());
    }

    @Test
    public void e2FailedLoadShowsServerAlertAndRetryButton() {
        UserEntity u = loginAs("13740000004");
        seed("g1", 1);
        // A server cart line for goods that do not exist makes the cart load fail.
        JsonObject gone = new JsonObject();
        gone.addProperty("data_id", "c-gone");
        gone.addProperty("goods_id", "gone");
        gone.addProperty("num", 1);
        synchronized (server.state) {
            server.state.carts.get(u._id).add(gone);
        }
        openCart(false);
        View decor = main.getWindow().getDecorView();
        waitFor(() -> "商品不存在".equals(ShadowToast.getTextOfLatestToast()) && texts(decor).contains("加载失败，请稍后重试"));
        synchronized (server.state) {
            // Removing the bad line lets the retry load the valid row and clear the failure text.
            server.state.carts.get(u._id).remove(gone);
        }
        click(decor, "重新加载");
        waitFor(() -> row("红富士苹果") != null && !texts(decor).contains("加载失败，请稍后重试"));
    }

    @Test
    public void e3PlusMinusChangeServerQuantityWithinOneTo99() {
        UserEntity u = loginAs("13740000003");
        seed("g1", 1);
        seed("g2", 99);
        openCart(true);
        // At 1, the minus button does nothing; the plus then raises the line to 2.
        row("红富士苹果").findViewById(R.id.item_sell_count_reduce).performClick();
        row("红富士苹果").findViewById(R.id.item_sell_count_add).performClick();
        waitFor(() -> "2".equals(text(row("红富士苹果"), R.id.item_count)));
        assertEquals(2, serverNum(u, "g1"));
        ShopServer.Req added = last("cart/save.json");
        // The save carries num 1 while the shown total is 2.
        assertTrue(added.params.get("cart_info").contains("\"num\":1,"));
        assertEquals("单个商品最多购买99件", toastOf(row("本地大白菜").findViewById(R.id.item_sell_count_add)));
        // The refused plus at 99 sends no new save request.
        assertSame(added, last("cart/save.json"));
        assertEquals(99, serverNum(u, "g2"));
        // A new line starts at 1: one add and one reduce succeed, a second reduce is refused, and
        // the count stays at 1.
        ShoppingCartEntity line = new ShoppingCartEntity();
        assertTrue(line.add() && line.reduce());
        assertFalse(line.reduce());
        assertEquals(1, line.getSelNum());
    }

    @Test
    public void e4SelectedItemsArePricedByServer() {
        CartClient.addCartGood(goods("g1", "红富士苹果"), 2);
        CartClient.addCartGood(goods("g2", "本地大白菜"), 3);
        openCart(true);
        View decor = main.getWindow().getDecorView();
        row("红富士苹果").findViewById(R.id.item_check).performClick();
        waitFor(() -> "去结算(2)".equals(text(decor, R.id.shopping_cart_create_order)));
        // Prices come from the server: goods() sets 1.00, so two apples priced locally would total
        // 2.00, not 19.80.
        assertEquals("￥19.80", text(decor, R.id.cart_totalprice));
        main.findViewById(R.id.cart_sel).performClick();
        waitFor(() -> "去结算(5)".equals(text(decor, R.id.shopping_cart_create_order)));
        // Select-all adds the three cabbages: five items and the server's total of 30.30.
        assertEquals("￥30.30", text(decor, R.id.cart_totalprice));
        assertTrue(main.findViewById(R.id.cart_sel).isSelected());
        // Tapping select-all again clears every selection: count 0 and the price shown as ￥0.
        main.findViewById(R.id.cart_sel).performClick();
        assertEquals("去结算(0)", text(decor, R.id.shopping_cart_create_order));
        assertEquals("￥0", text(decor, R.id.cart_totalprice));
        waitFor(() -> !row("本地大白菜").findViewById(R.id.item_check).isSelected());
    }

    @Test
    public void e5SwipeDeleteAndInvalidRowDeleteEmptyTheServerCart() {
        UserEntity u = loginAs("13740000005");
        seed("g1", 1);
        seed("g6", 1);
        openCart(true);
        View invalid = row("百花蜂蜜秒杀");
        invalid.findViewById(R.id.item_check).performClick();
        // An invalid line cannot be selected.
        assertFalse(invalid.findViewById(R.id.item_check).isSelected());
        click(row("红富士苹果"), "删除");
        confirm("确定要将该商品移出购物车？");
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && row("红富士苹果") == null);
        assertEquals(0, serverNum(u, "g1"));
        ((ViewGroup) ((ViewGroup) row("百花蜂蜜秒杀")).getChildAt(2)).getChildAt(0).performClick();
        confirm("该商品已失效确定要将该商品移出购物车？");
        // Once both lines are removed, the empty-cart text replaces the list.
        waitFor(() -> texts(main.getWindow().getDecorView()).contains("购物车还是空的"));
        assertEquals(0, serverNum(u, "g6"));
        click(main.getWindow().getDecorView(), "去逛逛");
        // The browse button on the empty cart starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void e6CheckoutNeedsSelectionAndLoginThenPreOrdersSelectedGoods() {
        CartClient.addCartGood(goods("g1", "红富士苹果"), 2);
        CartClient.addCartGood(goods("g2", "本地大白菜"), 1);
        openCart(true);
        View order = main.findViewById(R.id.shopping_cart_create_order);
        // Checkout with nothing selected only shows a toast.
        assertEquals("您还未选择商品呢", toastOf(order));
        row("红富士苹果").findViewById(R.id.item_check).performClick();
        order.performClick();
        // With a selection but no login, checkout opens the login screen instead.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        UserEntity u = loginAs("13740000006");
        EventBus.getDefault().post(new PushEvent("LOGIN_SUCCESS"));
        waitFor(() -> serverNum(u, "g2") == 1 && row("本地大白菜") != null && CartClient.getCartGoods().isEmpty());
        // The selection made before login survives the merge and reload.
        waitFor(() -> row("红富士苹果").findViewById(R.id.item_check).isSelected());
        order.performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderCreateFrag.class.getName(), next.getStringExtra("class"));
        ShopServer.Req r = last("order.json");
        assertEquals(u.token, r.token);
        // The pre-order request asks for prepay and lists only the selected apples, with quantity
        // 2; the unselected cabbage is absent.
        assertEquals("1", r.params.get("is_prepay"));
        assertEquals("g1", r.params.get("goods[0][_id]"));
        assertEquals("2", r.params.get("goods[0][num]"));
        assertNull(r.params.get("goods[1][_id]"));
    }

    /**
     * Starts the goods detail fragment and builds the activity from the intent it started, then
     * waits for the goods name to show.
     */
    private SimpleFragAct openDetail(String id, String name) {
        ItemGroupDetailFragment.Companion.start(RuntimeEnvironment.getApplication(), id, null, "1");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SimpleFragAct detail = open(SimpleFragAct.class, intent);
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains(name));
        return detail;
    }

    /**
     * When rows is false, only the list being shown is awaited, for carts expected to fail or stay
     * empty.
     */
    private void openCart(boolean rows) {
        main = open(MainActivity.class, null);
        ((BottomBar) main.findViewById(R.id.bottom_bar)).getItem(1).performClick();
        waitFor(() -> main.findViewById(R.id.cart_list).isShown() && (!rows || ((RecyclerView) main.findViewById(R.id.cart_list)).getChildCount() > 0));
    }

    /**
     * Builds the activity through setup and records its controller for teardown.
     */
    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** The shown cart row holding this goods name, or null. */
    private View row(String name) {
        return row(main.findViewById(R.id.cart_list), name);
    }

    /**
     * Only child views currently attached to the RecyclerView are searched, so rows outside the
     * laid-out area are not found.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(name)) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * A minimal goods record with type "1" and a local price of 1.00.
     */
    private static GoodsEntity goods(String id, String name) {
        GoodsEntity g = new GoodsEntity();
        g.set_id(id);
        g.setName(name);
        g.setType("1");
        g.setPrice("1.00");
        return g;
    }

    /**
     * Adds the line to the signed-in user's server cart and blocks until the call returns.
     */
    private static void seed(String id, int num) {
        CartInfoEntity c = new CartInfoEntity();
        c.goods_id = id;
        c.num = num;
        CartClient.doAddGoodsToCart(Collections.singletonList(c)).blockingFirst();
    }

    /**
     * Returns 0 when the user has no cart or no line for that goods id.
     */
    private static int serverNum(UserEntity u, String goodsId) {
        synchronized (server.state) {
            for (JsonObject l : server.state.carts.getOrDefault(u._id, Collections.emptyList())) {
                if (goodsId.equals(l.get("goods_id").getAsString())) return l.get("num").getAsInt();
            }
        }
        return 0;
    }

    /**
     * The latest request recorded for the path, or null if none was made.
     */
    private static ShopServer.Req last(String path) {
        synchronized (server.state) {
            return server.state.requests.get(path);
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps v and returns the toast that follows. */
    private static String toastOf(View v) {
        // The toast count is read before the tap, so an earlier toast with the same text is not
        // taken for the new one.
        int shown = ShadowToast.shownToastCount();
        v.performClick();
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    private static void click(View root, String text) {
        View v = find(root, text);
        // A missing view fails with its text in the message rather than a NullPointerException.
        if (v == null) throw new AssertionError("no view " + text);
        v.performClick();
    }

    private static void confirm(String question) {
        // The latest dialog must show the expected question before its confirm button is tapped.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(texts(d.getWindow().getDecorView()).contains(question));
        click(d.getWindow().getDecorView(), "确认");
    }
}
