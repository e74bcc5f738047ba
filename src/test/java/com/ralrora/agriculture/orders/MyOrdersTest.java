/*
 * Robolectric tests of the my-orders list and order-detail screens against the test server. Each
 * test places an order through the OrderTestBase helpers, starts the screen through its
 * Companion.start, and builds the started activity with next(). It then polls the rendered texts
 * with waitFor until the asynchronous loads settle. A tab is found by walking the activity's
 * fragments and their child fragments for the OrderItemFragment whose status matches, so each
 * assertion reads one tab's texts and not the whole window. Pay buttons are checked only by the
 * "class" extra of the next started intent, and payment is simulated with server.markPaid and a
 * PAY_SUCCESS PushEvent.
 */
package com.ralrora.agriculture.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.anroid.base.SimpleFragAct;
import com.ralrora.agriculture.R;
import com.ralrora.agriculture.common.event.PushEvent;
import com.ralrora.agriculture.service.order.entity.PreOrderResultEntity;
import com.ralrora.agriculture.service.user.UserClient;
import com.ralrora.agriculture.ui.mine.fragment.MyOrderFragment;
import com.ralrora.agriculture.ui.mine.fragment.OrderDetailFinalFragment;
import com.ralrora.agriculture.ui.mine.fragment.OrderItemFragment;
import com.ralrora.agriculture.ui.order.fragment.OrderPayFrag;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyOrdersTest extends OrderTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    // G1: the 待付款 tab lists the order, its pay button opens the pay screen; once paid a refresh empties it and it moves to 待收货
    @Test
    public void payTabListsOrderPaysAndMovesItToReceiveTab() {
        PreOrderResultEntity o = doorOrder("13750000001");
        MyOrderFragment.Companion.start(app, 1);
        FragmentActivity a = next();
        // Polling is needed because the list loads asynchronously; until the tab fragment exists,
        // tabTexts yields an empty list, so the condition just stays false.
        waitFor(() -> tabTexts(a, "2").contains("等待买家付款"));
        assertTrue(tabTexts(a, "2").containsAll(Arrays.asList("需付款：", "¥" + o.amount, "红富士苹果", "共计1件")));
        // row climbs from the status text up to the RecyclerView item, so the tap hits that
        // order's own pay button; the started pay screen is only read back from its intent, never
        // built.
        row(tab(a, "2"), "等待买家付款").findViewById(R.id.tv_order_pay).performClick();
        assertEquals(OrderPayFrag.class.getName(), shadowOf(app).getNextStartedActivity().getStringExtra("class"));
        // Marking the order paid on the server and forcing a pull-to-refresh makes the tab reload;
        // the wait below needs both the empty text and the row gone, so a stale list cannot
        // satisfy it.
        server.markPaid(o.id);
        ((SmartRefreshLayout) tab(a, "2").findViewById(R.id.smart_refresh)).autoRefresh();
        waitFor(() -> tabTexts(a, "2").contains("暂无数据") && !tabTexts(a, "2").contains("等待买家付款"));
        // The push carries the order id; after it the tab with status "3" must list the order as
        // shipped while the tab with status "2" stays free of it.
        EventBus.getDefault().post(new PushEvent("PAY_SUCCESS", o.id));
        waitFor(() -> tabTexts(a, "3").contains("卖家已发货"));
        assertFalse(tabTexts(a, "2").contains("等待买家付款"));
    }

    // G1 error paths: no orders shows EMPTY, a failed refresh shows FAIL, its retry reloads
    @Test
    public void emptyListThenFailViewAndRetry() {
        // A fresh phone number gives a user with no orders, so tab "1" settles on the empty text.
        loginAs("13750000002");
        MyOrderFragment.Companion.start(app);
        FragmentActivity a = next();
        waitFor(() -> tabTexts(a, "1").contains("暂无数据"));
        // The test expects a refresh made after logging out to land in the fail view; logging back
        // in before tapping retry lets the reload succeed and return to the empty text.
        UserClient.doLoginOut().blockingFirst();
        ((SmartRefreshLayout) tab(a, "1").findViewById(R.id.smart_refresh)).autoRefresh();
        waitFor(() -> tabTexts(a, "1").contains("加载失败，请稍后重试"));
        loginAs("13750000002");
        find(tab(a, "1"), "重新加载").performClick();
        waitFor(() -> tabTexts(a, "1").contains("暂无数据"));
    }

    // G2: a row opens the to-door detail with receiver, pay bar and pay button; an unknown id shows the alert
    @Test
    public void rowOpensDoorOrderDetail() {
        PreOrderResultEntity o = doorOrder("13750000003");
        MyOrderFragment.Companion.start(app, 0);
        FragmentActivity a = next();
        // Starting at index 0 still shows tab "1" listing the unpaid order; tapping its row starts
        // the detail screen that next() builds.
        waitFor(() -> tabTexts(a, "1").contains("等待买家付款"));
        row(tab(a, "1"), "等待买家付款").performClick();
        FragmentActivity d = next();
        waitFor(() -> texts(decor(d)).contains("待付款"));
        // out_trade_no is read from the server's stored order, so the detail must show the
        // server's value; the receiver line joins name and phone with three spaces, and the
        // delivery line keeps its leading space exactly as rendered.
        assertTrue(texts(decor(d)).containsAll(Arrays.asList("王五   13750000003", "四川省成都市锦江区春熙路1号",
                order(o.id, "out_trade_no"), "需付款：¥" + o.amount, " 配送方式：送货上门", "红富士苹果")));
        d.findViewById(R.id.tv_go_to_pay).performClick();
        assertEquals(OrderPayFrag.class.getName(), shadowOf(app).getNextStartedActivity().getStringExtra("class"));
        // Resetting toasts first keeps an earlier toast from satisfying the wait; "o0" has no
        // stored order, so the detail load must report the order missing.
        ShadowToast.reset();
        OrderDetailFinalFragment.Companion.start(app, "o0");
        next();
        waitFor(() -> ShadowToast.showedToast("订单不存在"));
    }

    // G2: a paid pickup order shows the store, pickup time and the paid amount without pay bar, once also after a recreation
    @Test
    public void paidPickupOrderDetailShowsStore() throws Exception {
        PreOrderResultEntity o = pickupOrder("13750000004");
        server.markPaid(o.id);
        OrderDetailFinalFragment.Companion.start(app, o.id);
        // The controller is kept so that this same activity can be recreated further down.
        ActivityController<SimpleFragAct> c = nextController();
        FragmentActivity d = c.get();
        waitFor(() -> texts(decor(d)).contains("卖家已发货"));
        assertTrue(texts(decor(d)).containsAll(Arrays.asList("春熙路自提点", "成都市锦江区春熙路1号", "02800000001",
                "次日16:00后到自提点取货", "实付款：", "¥" + o.amount, " 配送方式：到店自提")));
        // A paid order hides the pay bar altogether.
        assertEquals(View.GONE, d.findViewById(R.id.ll_pay_money).getVisibility());
        // After recreation and draining pending calls, the page fragment must hold exactly one
        // child fragment, so restoring state does not stack a second child on the restored one.
        c.recreate();
        drainCalls();
        Fragment page = c.get().getSupportFragmentManager().getFragments().get(0);
        assertEquals(1, page.getChildFragmentManager().getFragments().size());
    }

    /**
     * Searches two levels, the activity's fragments and then their children, because order tabs
     * are child fragments of the page; gives null until a matching tab is attached, and the view
     * itself can still be null before creation.
     */
    private static View tab(FragmentActivity a, String status) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            for (Fragment c : f.getChildFragmentManager().getFragments())
                if (c instanceof OrderItemFragment && status.equals(((OrderItemFragment) c).getStatus())) return c.getView();
        return null;
    }

    /**
     * Lets callers poll without null checks, since a missing tab reads as no texts.
     */
    private static List<String> tabTexts(FragmentActivity a, String status) {
        View v = tab(a, status);
        return v == null ? new ArrayList<>() : texts(v);
    }
}
