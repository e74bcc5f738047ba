/*
 * Robolectric tests that open the goods detail screen and check what it loads, shows and sends to
 * the test server. Each test first logs in, or stays a guest. It then starts the detail fragment
 * through `detail`, which builds the queued `SimpleFragAct` and waits for the goods title. After
 * that it taps views and checks toasts, dialogs, started activities, and the request parameters
 * recorded in `server.state`. `server.state` is read and changed only under its own lock.
 * `ShareAction.shared` and `MobclickAgent.events` are read at positions taken after the tap under
 * test, so entries from earlier tests are skipped.
 */
package com.ralrora.agriculture.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anroid.base.SimpleFragAct;
import com.ralrora.agriculture.AppTestBase;
import com.ralrora.agriculture.R;
import com.ralrora.agriculture.common.Constant;
import com.ralrora.agriculture.service.user.VoucherClient;
import com.ralrora.agriculture.ui.goods.fragment.ItemGroupDetailFragment;
import com.ralrora.agriculture.ui.goods.viewModel.GoodsViewModel;
import com.ralrora.agriculture.ui.login.LoginActivity;
import com.ralrora.agriculture.ui.order.fragment.OrderCreateFrag;
import com.ralrora.agriculture.ui.order.viewmodel.OrderCreateViewModel;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMMin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Every test here runs with a screen height of 2000dp.
 */
@Config(qualifiers = "h2000dp")
public class GoodsDetailTest extends AppTestBase {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * `start` only queues an intent on the application, and `next()` takes it off so the activity
     * can be built and set up. With a null title the method returns at once, without waiting for
     * any data; the unknown-goods and page-count tests rely on that.
     */
    private static SimpleFragAct detail(String id, String groupId, String type, String title) {
        ItemGroupDetailFragment.Companion.start(app(), id, groupId, type);
        SimpleFragAct act = Robolectric.buildActivity(SimpleFragAct.class, next()).setup().get();
        if (title != null) waitFor(() -> shows(act.getWindow().getDecorView(), title));
        return act;
    }

    private static Intent next() {
        // `getNextStartedActivity` removes the intent from the queue, so each call takes one
        // launch; a second call for the same launch fails the assertion.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    private static boolean shows(View root, String text) {
        return texts(root).contains(text);
    }

    private static void toast(String text) {
        // Only the latest toast is compared, so a later toast that arrives before this check hides
        // an earlier one.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps the view and returns the dialog it shows. */
    private static Dialog dialogOf(View view) {
        // The dialog count is taken before the tap, so the wait still finds a new dialog when
        // older dialogs from the same test remain in the list.
        int shown = ShadowDialog.getShownDialogs().size();
        view.performClick();
        waitFor(() -> ShadowDialog.getShownDialogs().size() > shown);
        return ShadowDialog.getLatestDialog();
    }

    private static View shareIcon(SimpleFragAct act) {
        // The share icon is found by position, as child index 2 of the title bar, so a change to
        // the title bar's layout order breaks this lookup.
        return ((ViewGroup) act.getTitleBar()).getChildAt(2);
    }

    private static void grantVouchers(String phone) {
        loginAs(phone);
        // Blocks until the first result of the user-vouchers call arrives, so that call completes
        // as the freshly logged-in user before the detail page loads.
        VoucherClient.doGetUserVouchers().blockingFirst();
    }

    private static Map<String, String> sent(String path) {
        synchronized (server.state) {
            // Returns the parameters recorded for `path`; a path the app never called gives a null
            // map entry, so this line throws.
            return server.state.requests.get(path).params;
        }
    }

    private static Integer reminder(String uid) {
        synchronized (server.state) {
            // The key joins the user id with goods `g6` and type `4`, the seckill goods used by
            // the reminder tests.
            return server.state.reminders.get(uid + "|g6|4");
        }
    }

    /** Opens the buy dialog with a button, confirms, and returns what the order call sent. */
    private static Map<String, String> buy(String id, String groupId, String type, String title, int button, String path) {
        SimpleFragAct act = detail(id, groupId, type, title);
        Dialog dialog = dialogOf(act.findViewById(button));
        assertTrue(shows(dialog.getWindow().getDecorView(), title));
        dialog.findViewById(R.id.tv_ensure).performClick();
        // `peek` leaves the intent queued, so `next()` on the following line can still take it and
        // check the fragment class it names.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals(OrderCreateFrag.class.getName(), next().getStringExtra("class"));
        assertFalse(dialog.isShowing());
        return sent(path);
    }

    @Test
    public void groupGoodsDetailShowsServerDetailCouponsAndRatio() {
        grantVouchers("13730000011");
        SimpleFragAct act = detail("g4", "gp1", "2", "赣南脐橙拼团");
        View root = act.getWindow().getDecorView();
        // All these texts come from asynchronous loads, so the test waits for them together
        // instead of asserting them one by one.
        waitFor(() -> texts(root).containsAll(Arrays.asList("商品详情", "人越多越便宜", "佣金比例：10.0%", "产地：江西赣州", "1/1", "立即参团", "红富士苹果")));
        waitFor(() -> act.findViewById(R.id.rl_coupons).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, act.findViewById(R.id.tv_notice).getVisibility());
        Map<String, String> info = sent("goods/info.json");
        // Checks that the id, type and group id given to `detail` reached the info request
        // unchanged.
        assertEquals(Arrays.asList("g4", "2", "gp1"), Arrays.asList(info.get("_id"), info.get("type"), info.get("group_id")));
    }

    @Test
    public void unknownGoodsToastsAlertWithErrorViewAndGuestSeesNoRatio() {
        SimpleFragAct act = detail("nope", null, "1", null);
        toast("商品不存在");
        assertEquals(View.VISIBLE, act.findViewById(R.id.error_status).getVisibility());
        // No user is logged in during this test, so the commission-ratio view stays hidden for
        // this guest.
        SimpleFragAct apple = detail("g1", null, "1", "红富士苹果");
        assertEquals(View.GONE, apple.findViewById(R.id.tv_commission_ratio).getVisibility());
        assertEquals(View.GONE, apple.findViewById(R.id.error_status).getVisibility());
    }

    @Test
    public void atMostThreeDetailPagesAreKept() {
        // Clears the page stack so pages left by earlier tests don't count toward the limit.
        Constant.stackFragment.clear();
        List<SimpleFragAct> pages = new ArrayList<>();
        // The fourth page repeats `g1`, yet the first page is still the one finished, so pages are
        // limited by count and not merged by goods id.
        for (String id : new String[]{"g1", "g2", "g3", "g1"}) pages.add(detail(id, null, "1", null));
        assertTrue(pages.get(0).isFinishing());
        for (int i = 1; i < 4; i++) assertFalse(pages.get(i).isFinishing());
    }

    @Test
    public void reminderSetThenCancelFollowsRemindStatus() {
        String uid = loginAs("13730000012")._id;
        SimpleFragAct act = detail("g6", null, "4", "百花蜂蜜秒杀");
        TextView notice = act.findViewById(R.id.tv_second_kill_notice);
        assertEquals(View.VISIBLE, notice.getVisibility());
        waitFor(() -> "提醒我".contentEquals(notice.getText()));
        notice.performClick();
        toast("活动开始前3分钟提醒你");
        waitFor(() -> "取消提醒".contentEquals(notice.getText()));
        // After one set, the server holds a reminder value of 1 for this user and goods.
        assertEquals(Integer.valueOf(1), reminder(uid));
        long t = System.currentTimeMillis();
        // The second tap is made only after more than 1600 ms of real time have passed since the
        // first reminder completed.
        waitFor(() -> System.currentTimeMillis() - t > 1600);
        notice.performClick();
        waitFor(() -> "提醒我".contentEquals(notice.getText()));
        assertEquals(Integer.valueOf(0), reminder(uid));
    }

    @Test
    public void guestReminderAndShareOpenLogin() {
        // No login here, so both the reminder tap and the share tap go to the login page instead
        // of acting.
        SimpleFragAct act = detail("g6", null, "4", "百花蜂蜜秒杀");
        act.findViewById(R.id.tv_second_kill_notice).performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        shareIcon(act).performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        // No dialog is shown at all; the share dialog appears only for logged-in users.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void couponRowOpensAllCouponsWithoutUseButtons() {
        grantVouchers("13730000013");
        SimpleFragAct act = detail("g1", null, "1", "红富士苹果");
        // Takes the `GoodsViewModel` scoped to the first fragment, the instance the page itself
        // uses, so the test can wait for its coupon data.
        GoodsViewModel vm = ViewModelProviders.of(act.getSupportFragmentManager().getFragments().get(0)).get(GoodsViewModel.class);
        waitFor(() -> act.findViewById(R.id.rl_coupons).getVisibility() == View.VISIBLE && vm.getAllCouponsDate().getValue() != null);
        Dialog dialog = dialogOf(act.findViewById(R.id.rl_coupons));
        assertTrue(texts(dialog.getWindow().getDecorView()).containsAll(Arrays.asList("共4张", "满59元可用", "无门槛")));
        RecyclerView list = dialog.findViewById(R.id.recycle_view_coupons);
        // `getChildCount` covers only the rows the `RecyclerView` currently has attached.
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(View.GONE, list.getChildAt(i).findViewById(R.id.btn_use).getVisibility());
        }
    }

    @Test
    public void shareToWeChatSendsMiniProgramCardAndReportsSuccess() {
        loginAs("13730000014");
        SimpleFragAct act = detail("g1", null, "1", "红富士苹果");
        Dialog dialog = dialogOf(shareIcon(act));
        String content = ((TextView) dialog.findViewById(R.id.tv_share_content)).getText().toString();
        // A commission of 0.99 at 10.0% matches a goods price of 9.90.
        assertTrue(content, content.startsWith("您的预计佣金为￥0.99（预计提成为10.0%）"));
        // The list size is recorded before the tap, so index `before` is the share this tap adds.
        int before = ShareAction.shared.size();
        dialog.findViewById(R.id.ll_wx).performClick();
        assertFalse(dialog.isShowing());
        ShareAction share = ShareAction.shared.get(before);
        assertEquals(SHARE_MEDIA.WEIXIN, share.platform);
        UMMin card = (UMMin) share.media;
        // The card links to the goods share page on the test server and carries the goods title,
        // description, mini-program path and account name.
        assertEquals(Arrays.asList(server.url() + "share/goods.html?goods_id=g1", "红富士苹果", "脆甜多汁", "pages/goods/detail?goods_id=g1", "gh_000000000000"),
                Arrays.asList(card.url, card.title, card.description, card.path, card.userName));
        toast("分享成功！等待领钱");
        String event = MobclickAgent.events.get(MobclickAgent.events.size() - 1);
        // Reads the last analytics event, which must be the share success carrying the platform
        // and goods id.
        assertTrue(event, event.startsWith("detail_share_success") && event.contains("platform=WEIXIN") && event.contains("_id=g1"));
    }

    @Test
    public void buyNowJoinGroupAndSeckillPreOrderThenOpenOrderPage() {
        loginAs("13730000015");
        SimpleFragAct act = detail("g1", null, "1", "红富士苹果");
        Dialog dialog = dialogOf(act.findViewById(R.id.tv_go_to_pay));
        dialog.findViewById(R.id.img_add).performClick();
        // The quantity starts at 1, so two taps on add give 3.
        dialog.findViewById(R.id.img_add).performClick();
        assertEquals("3", ((TextView) dialog.findViewById(R.id.tv_num)).getText().toString());
        dialog.findViewById(R.id.tv_ensure).performClick();
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals(OrderCreateFrag.class.getName(), next().getStringExtra("class"));
        Map<String, String> order = sent("order.json");
        assertEquals(Arrays.asList("g1", "3", "1", "1"),
                Arrays.asList(order.get("goods[0][_id]"), order.get("goods[0][num]"), order.get("goods[0][type]"), order.get("is_prepay")));
        // 29.70 is 3 × 9.90, the quantity above times the price implied by the share test.
        assertEquals("29.70", OrderCreateViewModel.getToDoorOrderResult().total_price);
        Map<String, String> group = buy("g4", "gp1", "2", "赣南脐橙拼团", R.id.tv_go_to_join, "order/group.json");
        // The join-group button sends to `order/group.json` with the default quantity of 1,
        // whereas the other two buys go through `order.json`.
        assertEquals(Arrays.asList("g4", "gp1", "1"), Arrays.asList(group.get("goods_id"), group.get("group_id"), group.get("num")));
        Map<String, String> kill = buy("g5", null, "4", "土鸡蛋秒杀", R.id.tv_second_kill_go_to_pay, "order.json");
        assertEquals(Arrays.asList("g5", "4"), Arrays.asList(kill.get("goods[0][_id]"), kill.get("goods[0][type]")));
    }

    @Test
    public void buyQuantityStaysWithinOneTo99AndOffSaleGoodsShowsServerAlert() {
        loginAs("13730000016");
        SimpleFragAct act = detail("g1", null, "1", "红富士苹果");
        Dialog dialog = dialogOf(act.findViewById(R.id.tv_go_to_pay));
        TextView num = dialog.findViewById(R.id.tv_num);
        // Reducing at 1 leaves 1, the lower bound.
        dialog.findViewById(R.id.img_reduce).performClick();
        assertEquals("1", num.getText().toString());
        // Starting from 1, the 98th tap reaches 99; the 99th is refused and shows the limit toast.
        for (int i = 0; i < 99; i++) dialog.findViewById(R.id.img_add).performClick();
        assertEquals("99", num.getText().toString());
        assertEquals("单个商品最多购买99件", ShadowToast.getTextOfLatestToast());
        synchronized (server.state) {
            // Marks `g1` as off sale only in the server state; the `finally` block below removes
            // the flag so later tests see `g1` on sale again.
            server.state.goods.get("g1").addProperty("off", "true");
        }
        try {
            dialog.findViewById(R.id.tv_ensure).performClick();
            toast("红富士苹果已下架");
            // When the goods are refused, the buy dialog stays open and no order page is started.
            assertTrue(dialog.isShowing());
            assertNull(shadowOf(app()).getNextStartedActivity());
        } finally {
            synchronized (server.state) {
                server.state.goods.get("g1").remove("off");
            }
        }
    }
}
