package com.ralrora.agriculture.orders;

import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.anroid.base.SimpleFragAct;
import com.ralrora.agriculture.AppTestBase;
import com.ralrora.agriculture.service.goods.entity.GoodsEntity;
import com.ralrora.agriculture.service.order.OrderClient;
import com.ralrora.agriculture.service.order.entity.PreOrderEntity;
import com.ralrora.agriculture.service.order.entity.PreOrderResultEntity;
import com.ralrora.agriculture.service.user.AddressClient;
import com.ralrora.agriculture.service.user.UserClient;
import com.ralrora.agriculture.service.user.entity.AddressEntity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Shared steps of the order, address and head tests: started screens, rows, toasts, orders placed as the app places them. */
public abstract class OrderTestBase extends AppTestBase {

    protected static final String HEAD = "13800000000";

    /** Logs in as the seed's head, in the head role (another test may have switched it off). */
    protected static void head() {
        UserClient.loginOut();
        loginAs(HEAD);
        UserClient.doChangeRole("1").blockingFirst();
        UserClient.loginOut();
        loginAs(HEAD);
    }

    /** Builds the screen the last start(...) or tap asked for. */
    protected static FragmentActivity next() {
        return nextController().get();
    }

    /** As next(), keeping the controller for a recreation or a pause. */
    protected static ActivityController<SimpleFragAct> nextController() {
        return Robolectric.buildActivity(SimpleFragAct.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
    }

    protected static View decor(FragmentActivity a) {
        return a.getWindow().getDecorView();
    }

    /** The list row holding the text. */
    protected static View row(View root, String text) {
        View v = find(root, text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** Taps, then waits for the toast. */
    protected static void tap(View v, String toast) {
        ShadowToast.reset();
        v.performClick();
        waitFor(() -> ShadowToast.showedToast(toast));
    }

    protected static String order(String id, String key) {
        return server.state.orders.get(id).get(key).getAsString();
    }

    /** Logs in, saves a default address "王五" and orders one g1 to the door (status "2"). */
    protected static PreOrderResultEntity doorOrder(String phone) {
        loginAs(phone);
        AddressClient.doAddAddress(address("王五", phone, 1)).blockingFirst();
        List<AddressEntity> list = AddressClient.doGetAddress().blockingFirst().data;
        PreOrderEntity p = g1();
        p.user_addr_id = list.get(list.size() - 1)._id;
        return place(p);
    }

    /** Logs in and orders one g1 for pickup at store s1 by "王五" (status "2"). */
    protected static PreOrderResultEntity pickupOrder(String phone) {
        loginAs(phone);
        PreOrderEntity p = g1();
        p.orderType = 2;
        p.repo_id = "s1";
        p.receiver = "王五";
        p.mobile = phone;
        return place(p);
    }

    /** An order request for one g1, as a price preview. */
    protected static PreOrderEntity g1() {
        PreOrderEntity p = new PreOrderEntity();
        GoodsEntity g = new GoodsEntity();
        g.set_id("g1");
        g.setNum(1);
        g.setType("1");
        p.goods.add(g);
        p.is_prepay = 1;
        return p;
    }

    private static PreOrderResultEntity place(PreOrderEntity p) {
        p.prepay_hash = OrderClient.doCreateOrder(p).blockingFirst().data.prepay_hash;
        p.is_prepay = 0;
        return OrderClient.doCreateOrder(p).blockingFirst().data;
    }
}
