/*
 * Robolectric tests drive the head's order screens against the shared test server from
 * OrderTestBase. Each test builds an order, runs paidOrder so the order is paid and the head is
 * logged in before any list loads, then starts HeadOrderFragment. Each test then checks rows, the
 * detail page or the shipping dialog, and reads the order's status back from the server. The third
 * test also edits server.state directly, holding its lock, so that a refresh returns no pending
 * orders.
 */
package com.ralrora.agriculture.head;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.anroid.base.SimpleFragAct;
import com.google.gson.JsonObject;
import com.ralrora.agriculture.R;
import com.ralrora.agriculture.orders.OrderTestBase;
import com.ralrora.agriculture.service.order.entity.PreOrderResultEntity;
import com.ralrora.agriculture.service.user.OrderManagerClient;
import com.ralrora.agriculture.ui.mine.fragment.OrderDetailFinalFragment;
import com.ralrora.agriculture.ui.user.fragment.HeadOrderFragment;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

public class HeadOrdersTest extends OrderTestBase {
    /**
     * The Application used to start pages; each test instance reads it from Robolectric.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    // K3, K4: the head's lists show the door order's contact and commission; 发货 → 确定 ships it
    @Test
    public void headShipsDoorOrderFromList() {
        // Each test uses its own phone number, so the row and the detail can be checked for
        // exactly that contact.
        PreOrderResultEntity o = doorOrder("13750000011");
        String no = paidOrder(o);
        HeadOrderFragment.Companion.start(app);
        FragmentActivity a = next();
        // The list must open on the 待发货 tab; the test then checks that the all tab shows the same
        // order as 待发货 before switching back.
        assertEquals("待发货", ((TextView) a.findViewById(R.id.tv_delivery)).getText().toString());
        a.findViewById(R.id.tv_all).performClick();
        // Rows load asynchronously after a tab click, so the row is looked up only once waitFor's
        // condition holds.
        waitFor(() -> find(decor(a), no) != null);
        assertTrue(texts(row(decor(a), no)).contains("待发货"));
        a.findViewById(R.id.tv_delivery).performClick();
        waitFor(() -> find(decor(a), no) != null);
        View r = row(decor(a), no);
        // The row is located by the order number and must carry the contact label, name, phone and
        // the ¥0.99 amount together.
        assertTrue(texts(r).containsAll(Arrays.asList("收货人：", "王五", "13750000011", "¥0.99")));
        r.findViewById(R.id.tv_send_good).performClick();
        // The 发货 button opens a confirmation dialog; the newest dialog's decor view is the root
        // searched for its text.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(dialog).contains("确认该订单已经发货吗？"));
        tap(find(dialog, "确定"), "发货成功");
        // The server record is checked directly, so the test does not rely only on what the UI
        // claims.
        assertEquals("31", order(o.id, "status"));
        // Once shipped, the order leaves the 待发货 list, and it must reappear under the all tab
        // marked 已发货.
        waitFor(() -> find(decor(a), no) == null);
        a.findViewById(R.id.tv_all).performClick();
        waitFor(() -> find(decor(a), no) != null && texts(row(decor(a), no)).contains("已发货"));
    }

    // K5, K4: a head row opens the pickup detail with picker and commission; 发货 there ships it
    @Test
    public void headDetailShowsPickerAndShips() {
        PreOrderResultEntity o = pickupOrder("13750000012");
        String no = paidOrder(o);
        HeadOrderFragment.Companion.start(app);
        FragmentActivity a = next();
        waitFor(() -> find(decor(a), no) != null);
        // Clicking the row starts the pickup detail activity, which next() then returns.
        row(decor(a), no).performClick();
        FragmentActivity d = next();
        waitFor(() -> texts(decor(d)).contains("待发货"));
        assertTrue(texts(decor(d)).containsAll(Arrays.asList("提货人：王五", "电    话：13750000012", "10.0%", "¥0.99")));
        // The pickup point's name must not appear on the head's detail page even though it is a
        // pickup order.
        assertFalse(texts(decor(d)).contains("春熙路自提点"));
        tap(d.findViewById(R.id.tv_send_good), "发货成功");
        assertEquals("31", order(o.id, "status"));
        waitFor(() -> find(decor(a), no) == null);
    }

    // K4 error: an order shipped meanwhile shows the server's alert and 发货 comes back; a refresh empties the list,
    // which stays one list after a recreation
    @Test
    public void shippingAnOrderShippedMeanwhileShowsAlert() {
        PreOrderResultEntity o = doorOrder("13750000013");
        String no = paidOrder(o);
        HeadOrderFragment.Companion.start(app);
        ActivityController<SimpleFragAct> c = nextController();
        FragmentActivity a = c.get();
        waitFor(() -> find(decor(a), no) != null);
        // The detail page is opened directly by order id, with the extra arguments true and 0
        // passed as they stand.
        OrderDetailFinalFragment.Companion.start(app, o.id, true, 0);
        FragmentActivity d = next();
        waitFor(() -> texts(decor(d)).contains("待发货"));
        assertTrue(texts(decor(d)).contains("王五   13750000013"));
        // Shipping through the client behind the page's back leaves the page still showing 待发货, so
        // the tap below reaches the server's refusal.
        OrderManagerClient.INSTANCE.doSendGoods(o.id).blockingFirst();
        View send = d.findViewById(R.id.tv_send_good);
        tap(send, "该订单当前不能发货");
        // After the refusal the button stays enabled, so 发货 can be tried again.
        assertTrue(send.isEnabled());
        // server.state is shared with the server thread, so it is edited under its lock; every
        // order whose status is "3" gets "31", the value the shipping tests read back after 发货.
        synchronized (server.state) {
            for (JsonObject x : server.state.orders.values()) if ("3".equals(x.get("status").getAsString())) x.addProperty("status", "31");
        }
        ((SmartRefreshLayout) a.findViewById(R.id.smart_refresh)).autoRefresh();
        // The refresh must both drop the row and show the 暂无数据 placeholder.
        waitFor(() -> find(decor(a), no) == null && texts(decor(a)).contains("暂无数据"));
        // Recreating the activity must not leave duplicate fragments: the host's first fragment
        // has exactly one child list fragment, which itself holds one child.
        c.recreate();
        List<Fragment> lists = c.get().getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments();
        assertEquals(1, lists.size());
        assertEquals(1, lists.get(0).getChildFragmentManager().getFragments().size());
    }

    /** Marks the order paid and logs the head in; returns its order number. */
    private static String paidOrder(PreOrderResultEntity o) {
        // Payment is marked before the head logs in so the order is already payable-complete when
        // head pages load; out_trade_no is the number the rows display.
        server.markPaid(o.id);
        head();
        return order(o.id, "out_trade_no");
    }
}
