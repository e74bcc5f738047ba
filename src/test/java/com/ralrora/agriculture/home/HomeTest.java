/*
 * Robolectric tests cover the main screen and the pages it opens: banners, the new-user voucher
 * dialog, channels and the goods list, search, flash-sale countdowns, the guest and server carts,
 * and the coupon list. Pages hosted by SimpleFragAct are followed by taking the next started
 * intent, reading its "class" extra and building the activity from it. Failures are simulated by
 * pointing DataConfig.API_HOST at DOWN and then back at server.url(). Edits to server.state happen
 * under its lock and, where other tests depend on the data, are undone in a finally block.
 */
package com.ralrora.agriculture.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.anroid.base.SimpleFragAct;
import com.google.gson.JsonObject;
import com.ralrora.agriculture.AppTestBase;
import com.ralrora.agriculture.R;
import com.ralrora.agriculture.common.event.PushEvent;
import com.ralrora.agriculture.service.DataConfig;
import com.ralrora.agriculture.service.base.AppDatabase;
import com.ralrora.agriculture.service.goods.entity.GoodsEntity;
import com.ralrora.agriculture.service.order.CartClient;
import com.ralrora.agriculture.service.user.UserClient;
import com.ralrora.agriculture.service.user.VoucherClient;
import com.ralrora.agriculture.ui.goods.fragment.GoodsListFragment;
import com.ralrora.agriculture.ui.goods.fragment.ItemGroupDetailFragment;
import com.ralrora.agriculture.ui.login.LoginActivity;
import com.ralrora.agriculture.ui.main.MainActivity;
import com.ralrora.agriculture.ui.main.fragment.AddressManagerFrag;
import com.ralrora.agriculture.ui.main.fragment.SearchFrag;
import com.ralrora.agriculture.ui.main.fragment.WebViewFrag;
import com.ralrora.agriculture.ui.main.viewmodel.HomeViewModel;
import com.ralrora.agriculture.ui.mine.fragment.CouponListFragment;
import com.ralrora.agriculture.ui.user.viewModel.VoucherViewModel;
import com.ralrora.agriculture.util.CurrentTimer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import common.widget.viewpager.BannerViewPager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A very tall screen lets the RecyclerViews lay out every row, since rows are found by walking the
 * view tree and only laid-out rows exist as views.
 */
@Config(qualifiers = "h2000dp")
public class HomeTest extends AppTestBase {
    /**
     * A loopback address with no server behind it, so every request made while API_HOST points
     * here fails to connect.
     */
    private static final String DOWN = "http://127.0.0.1:1/";

    private static MainActivity home() {
        // setup() runs the activity through create, start and resume; waiting for a
        // server-provided title means callers begin with loaded content.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch()).setup().get();
        waitFor(() -> texts(main.getWindow().getDecorView()).contains("土鸡蛋秒杀"));
        return main;
    }

    private static Intent next() {
        // getNextStartedActivity removes the intent it returns, so successive calls yield
        // successive launches; the assert fails when a click started nothing.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    private static String page(Intent intent) {
        // SimpleFragAct takes the fragment to host from this extra, so it identifies which page an
        // intent opens.
        return intent.getStringExtra("class");
    }

    private static SimpleFragAct open(Intent intent) {
        return Robolectric.buildActivity(SimpleFragAct.class, intent).setup().get();
    }

    private static void login(String phone) {
        // Posting LOGIN_SUCCESS after loginAs makes the open screens react as they do after a real
        // login, such as reloading with the commission ratio.
        loginAs(phone);
        EventBus.getDefault().post(new PushEvent("LOGIN_SUCCESS"));
    }

    private static boolean shows(Activity a, String text) {
        return texts(a.getWindow().getDecorView()).contains(text);
    }

    private static void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The RecyclerView row under root that shows this text. */
    private static View row(View root, String text) {
        // The failure message is the missing text, which names what was not found.
        View v = withText(root, text);
        assertNotNull(text, v);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    private static View withText(View root, String text) {
        // Depth-first search comparing the whole text exactly; the first match in child order
        // wins, and null means no match anywhere under root.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Seconds shown by a CountDownLayout, -1 before its first tick. */
    private static long seconds(View countDown) {
        // Sums day, hour, minute and second fields; for example "0", "1", "2", "3" gives 3600 +
        // 120 + 3 = 3723. Any empty field returns -1 at once.
        long s = 0;
        int[] ids = {R.id.tv_day, R.id.tv_hour, R.id.tv_minute, R.id.tv_second};
        long[] unit = {86400, 3600, 60, 1};
        for (int i = 0; i < 4; i++) {
            String shown = ((TextView) countDown.findViewById(ids[i])).getText().toString();
            if (shown.isEmpty()) return -1;
            s += unit[i] * Long.parseLong(shown);
        }
        return s;
    }

    private static long goodsTime(String id, String key) {
        // The server thread reads and writes the same state, so the goods record is read under its
        // lock.
        synchronized (server.state) {
            return server.state.goods.get(id).get(key).getAsLong();
        }
    }

    @Test
    public void homeShowsServerContentKeepsBannersInRoomAndRatioAfterLogin() {
        // Removing price_active from g2 before the first load lets the test check that a row
        // without it hides the discount label.
        synchronized (server.state) {
            server.state.goods.get("g2").remove("price_active");
        }
        MainActivity main;
        try {
            main = home();
        } finally {
            synchronized (server.state) {
                // The key is put back, as an empty string, even if home() fails, so later tests
                // see g2 with the key present.
                server.state.goods.get("g2").addProperty("price_active", "");
            }
        }
        assertEquals(View.GONE, row(main.findViewById(R.id.home_list), "本地大白菜").findViewById(R.id.tv_money_discount).getVisibility());
        List<String> seen = texts(main.getWindow().getDecorView());
        assertTrue(seen.containsAll(Arrays.asList("水果", "蔬菜", "粮油", "限时秒杀", "当季水果", "粮油精选", "红富士苹果", "去秒杀", "去参团")));
        // Before login no commission ratio is shown anywhere on the page.
        assertFalse(seen.toString().contains("佣金比例"));
        Set<String> ids = new HashSet<>();
        // Banners must be persisted in the Room table banner with exactly the ids b1 and b2.
        try (Cursor c = AppDatabase.getInstance().query("SELECT _id FROM banner", null)) {
            while (c.moveToNext()) ids.add(c.getString(0));
        }
        assertEquals(new HashSet<>(Arrays.asList("b1", "b2")), ids);
        waitFor(() -> ((BannerViewPager) main.findViewById(R.id.home_banner)).getAdapter().getCount() == 2);
        login("13730000001");
        // After the login event the rows show commission ratios of 5.0% and 10.0%.
        waitFor(() -> shows(main, "佣金比例：5.0%") && shows(main, "佣金比例：10.0%"));
    }

    @Test
    public void unreachableServerToastsNoVoucherDialogThenPullRefreshLoads() {
        // The host is switched before the activity is built so the very first load fails.
        DataConfig.API_HOST = DOWN;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        toast("网络连接不可用，请检查网络设置");
        // A non-null voucher value means the voucher request has settled, so the absence of a
        // dialog below is meaningful rather than early.
        waitFor(() -> ViewModelProviders.of(main).get(HomeViewModel.class).mVoucherLiveData.getValue() != null);
        assertFalse(shows(main, "限时秒杀"));
        assertNull(ShadowDialog.getLatestDialog());
        // The flag stays false after a failed load, leaving the voucher dialog free to show later.
        assertFalse(HomeViewModel.hasShowUserVoucherDialog());
        DataConfig.API_HOST = server.url();
        ((SmartRefreshLayout) main.findViewById(R.id.home_refreshlayout)).autoRefresh();
        waitFor(() -> shows(main, "土鸡蛋秒杀"));
        // A second, failing refresh must toast again yet keep the content already loaded;
        // ShadowToast is reset so the wait cannot match the earlier toast.
        DataConfig.API_HOST = DOWN;
        ShadowToast.reset();
        ((SmartRefreshLayout) main.findViewById(R.id.home_refreshlayout)).autoRefresh();
        toast("网络连接不可用，请检查网络设置");
        assertTrue(shows(main, "土鸡蛋秒杀"));
    }

    @Test
    public void bannerOpensGoodsDetailOrWebPage() {
        MainActivity main = home();
        ViewPager pager = main.findViewById(R.id.home_banner);
        // Both banner pages must be attached before they can be clicked.
        waitFor(() -> pager.getChildCount() == 2);
        List<Intent> started = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            pager.getChildAt(i).performClick();
            started.add(next());
        }
        // The banner order is not assumed: the detail intent is whichever of the two does not open
        // WebViewFrag.
        Intent detail = started.get(page(started.get(0)).equals(WebViewFrag.class.getName()) ? 1 : 0);
        // With two intents at indexes 0 and 1, 1 minus the detail's index gives the other one.
        Intent web = started.get(1 - started.indexOf(detail));
        assertEquals(ItemGroupDetailFragment.class.getName(), page(detail));
        assertEquals("g4", detail.getBundleExtra("args").getString(ItemGroupDetailFragment.EXTRA_GOODS_ID));
        assertEquals("gp1", detail.getBundleExtra("args").getString(ItemGroupDetailFragment.EXTRA_GROUP_ID));
        // The web banner's URL is built from the server's own address.
        assertEquals(server.url() + "page/about.html",
                ((WebViewFrag.WebViewParam) web.getBundleExtra("args").getSerializable("WebViewParam")).url);
    }

    @Test
    public void voucherPopUpTakeOpensLoginThenLoginToastsAlertOnly() {
        home();
        // A guest on the main screen gets the voucher dialog once content has loaded.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).containsAll(Arrays.asList("满59元可用", "无门槛")));
        assertTrue(HomeViewModel.hasShowUserVoucherDialog());
        dialog.findViewById(R.id.btn_take).performClick();
        // The take button closes the dialog and sends the guest to LoginActivity.
        assertFalse(dialog.isShowing());
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        login("13730000002");
        toast("新人优惠券已放入账户，可在我的优惠券中查看");
        // After login only the toast appears; the count of shown dialogs stays at one, so the
        // voucher dialog is not shown a second time.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void channelOpensGoodsListOnItsTabAndRowAddsToServerCart() {
        MainActivity main = home();
        // loginAs without the EventBus post suffices here because only the later cart add needs a
        // user.
        loginAs("13730000003");
        row(main.findViewById(R.id.home_list), "当季水果").performClick();
        // The 当季水果 channel opens the goods list with tab id "1".
        assertEquals("1", next().getBundleExtra("args").getString("EXTRA_TAB_ID"));
        row(main.findViewById(R.id.home_category), "蔬菜").performClick();
        Intent intent = next();
        assertEquals(GoodsListFragment.class.getName(), page(intent));
        SimpleFragAct list = open(intent);
        ViewPager pager = list.findViewById(R.id.view_pager);
        // The 蔬菜 category must select the third page, index 2, once the adapter exists.
        waitFor(() -> pager.getAdapter() != null && pager.getCurrentItem() == 2);
        View vegetables = ((FragmentPagerAdapter) pager.getAdapter()).getItem(2).getView();
        waitFor(() -> texts(vegetables).contains("本地大白菜"));
        assertTrue(texts(vegetables).contains("土鸡蛋秒杀"));
        assertFalse(texts(vegetables).contains("红富士苹果"));
        // The server records the request parameters, confirming that the list was loaded for
        // tab_id "2".
        assertEquals("2", server.state.requests.get("goods/list.json").params.get("tab_id"));
        row(vegetables, "本地大白菜").findViewById(R.id.img_add_shop_car).performClick();
        toast("添加购物车成功");
        synchronized (server.state) {
            // For a logged-in user the cart line goes to the server cart, keyed by user id,
            // holding g2 with quantity 1.
            JsonObject line = server.state.carts.get(UserClient.getUser()._id).get(0);
            assertEquals("g2", line.get("goods_id").getAsString());
            assertEquals(1, line.get("num").getAsInt());
        }
        // A flash-sale row opens the group detail for g5 instead of adding to the cart.
        row(vegetables, "土鸡蛋秒杀").performClick();
        assertEquals("g5", next().getBundleExtra("args").getString(ItemGroupDetailFragment.EXTRA_GOODS_ID));
        // The cart icon returns to MainActivity.
        list.findViewById(R.id.img_shopping_car).performClick();
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void goodsTabLoadFailureShowsRetryThatLoads() {
        DataConfig.API_HOST = DOWN;
        GoodsListFragment.Companion.start(RuntimeEnvironment.getApplication(), null);
        open(next());
        toast("网络连接不可用，请检查网络设置");
        // The load fails, the toast shows, and the latest dialog is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        DataConfig.API_HOST = server.url();
        GoodsListFragment.Companion.start(RuntimeEnvironment.getApplication(), null);
        SimpleFragAct list = open(next());
        waitFor(() -> shows(list, "红富士苹果"));
        // Starting the list with null args selects the first tab.
        assertEquals(0, ((ViewPager) list.findViewById(R.id.view_pager)).getCurrentItem());
        DataConfig.API_HOST = DOWN;
        ((TabLayout) list.findViewById(R.id.tab_layout)).getTabAt(3).select();
        waitFor(() -> shows(list, "加载失败，请稍后重试"));
        DataConfig.API_HOST = server.url();
        // With the host restored, 重新加载 reloads the tab and shows its goods.
        withText(list.getWindow().getDecorView(), "重新加载").performClick();
        waitFor(() -> shows(list, "五常大米"));
    }

    @Test
    public void searchBarOpensPlaceholderSearchAndLocationBarOpensAddresses() {
        MainActivity main = home();
        main.findViewById(R.id.home_search_bar).performClick();
        Intent intent = next();
        assertEquals(SearchFrag.class.getName(), page(intent));
        assertTrue(intent.getBooleanExtra("hideTitleBar", false));
        SimpleFragAct search = open(intent);
        List<String> seen = texts(search.getWindow().getDecorView());
        // The search page shows placeholder history and hot tags numbered 0 to 4.
        for (int i = 0; i < 5; i++) assertTrue(seen.contains("历史标签" + i) && seen.contains("热门标签" + i));
        withText(search.getWindow().getDecorView(), "热门标签2").performClick();
        // Tapping a hot tag toasts its position.
        assertEquals("pos=2", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.search_et)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("呵呵", ShadowToast.getTextOfLatestToast());
        search.findViewById(R.id.btn_close).performClick();
        assertTrue(search.isFinishing());
        waitFor(() -> true);
        main.findViewById(R.id.home_tv_location).performClick();
        assertEquals(AddressManagerFrag.class.getName(), page(next()));
    }

    @Test
    public void countdownsFollowServerClockAndEndedRowIsRemoved() {
        MainActivity main = home();
        // CurrentTimer follows the server clock, which here must be within 60 seconds of the
        // device clock.
        assertTrue(Math.abs(CurrentTimer.INSTANCE.getCurrentTime() - System.currentTimeMillis()) < 60000);
        View honey = row(main.findViewById(R.id.home_list), "百花蜂蜜秒杀");
        // seconds() returns -1 before the first tick, so a value above 0 means the countdown is
        // running and the sale has not started.
        waitFor(() -> texts(honey).contains("距开始") && seconds(honey.findViewById(R.id.count_down)) > 0);
        // Expected seconds to start, in whole seconds: a start 90,000 ms ahead gives 90; the
        // 3-second tolerance covers ticks between the reads.
        long left = (goodsTime("g6", "start_time") - CurrentTimer.INSTANCE.getCurrentTime()) / 1000;
        assertTrue(Math.abs(seconds(honey.findViewById(R.id.count_down)) - left) <= 3);
        View eggs = row(main.findViewById(R.id.home_list), "土鸡蛋秒杀");
        assertTrue(texts(eggs).contains("距结束"));
        long end = goodsTime("g5", "end_time");
        synchronized (server.state) {
            // Moving g5's end to 2 seconds from now makes its row expire shortly after the
            // refresh; the old end is restored in finally.
            server.state.goods.get("g5").addProperty("end_time", String.valueOf(System.currentTimeMillis() + 2000));
        }
        try {
            ((SmartRefreshLayout) main.findViewById(R.id.home_refreshlayout)).autoRefresh();
            waitFor(() -> !shows(main, "土鸡蛋秒杀"));
            assertTrue(shows(main, "百花蜂蜜秒杀"));
        } finally {
            synchronized (server.state) {
                server.state.goods.get("g5").addProperty("end_time", String.valueOf(end));
            }
        }
    }

    @Test
    public void homeRowAddsGuestCartToRoomUpToLimit() {
        MainActivity main = home();
        row(main.findViewById(R.id.home_list), "红富士苹果").findViewById(R.id.img_add_shop_car).performClick();
        toast("添加购物车成功");
        // A guest's cart is kept locally through CartClient, not on the server.
        GoodsEntity saved = CartClient.getCartGoods().get(0);
        assertEquals("g1", saved.get_id());
        assertEquals(1, saved.getNum());
        // Adding 98 to the saved quantity of 1 reaches 99, so the next tap must hit the order
        // limit and leave the quantity at 99.
        CartClient.addCartGood(saved, 98);
        ShadowToast.reset();
        row(main.findViewById(R.id.home_list), "红富士苹果").findViewById(R.id.img_add_shop_car).performClick();
        toast(main.getString(R.string.goods_order_limit));
        assertEquals(99, CartClient.getCartGoods().get(0).getNum());
    }

    @Test
    public void myCouponsListAndUseButtonOpensHome() {
        loginAs("13730000004");
        // The user's vouchers are requested once through the client before the coupon list opens.
        VoucherClient.doGetUserVouchers().blockingFirst();
        CouponListFragment.start(RuntimeEnvironment.getApplication());
        SimpleFragAct coupons = open(next());
        waitFor(() -> shows(coupons, "满59元可用"));
        assertTrue(shows(coupons, "无门槛") && shows(coupons, "仅能抵扣运费") && shows(coupons, "我的优惠券"));
        row(coupons.findViewById(R.id.list), "满59元可用").findViewById(R.id.btn_use).performClick();
        // The last event recorded in MobclickAgent.events must be a coupon_item event, and it is
        // named in the failure message.
        String event = MobclickAgent.events.get(MobclickAgent.events.size() - 1);
        assertTrue(event, event.startsWith("coupon_item"));
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void myCouponsEmptyThenFailedRefreshShowsFailState() {
        loginAs("13730000005");
        CouponListFragment.start(RuntimeEnvironment.getApplication());
        SimpleFragAct coupons = open(next());
        // The ViewModel is taken from the hosted fragment so the test can wait on its voucher
        // data.
        VoucherViewModel vm = ViewModelProviders.of(coupons.getSupportFragmentManager().getFragments().get(0)).get(VoucherViewModel.class);
        waitFor(() -> vm.mVoucherLiveData.getValue() != null);
        // With no vouchers the empty-state text is shown.
        assertTrue(shows(coupons, "很遗憾暂无可用的优惠券"));
        // With the host down, pulling to refresh replaces the empty state with the failure state.
        DataConfig.API_HOST = DOWN;
        ((SmartRefreshLayout) coupons.findViewById(R.id.id_refresh_lay)).autoRefresh();
        waitFor(() -> shows(coupons, "加载失败，请稍后重试"));
    }
}
