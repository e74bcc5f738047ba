/*
 * Shows a payment failure screen for one OrderPayEntity. start stores the entity in the fragment
 * arguments under PARAM, and init reads it back to show the price and wire two buttons to onClick.
 * The left button just closes the screen. The right button opens the order detail, posts an
 * ORDER_LEAVE event and then closes.
 */
package com.ralrora.agriculture.ui.order.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.anroid.base.SimpleFrag;
import com.anroid.base.SimpleFragAct;
import com.anroid.base.ui.StatusBar;
import com.ralrora.agriculture.R;
import com.ralrora.agriculture.common.event.PushEvent;
import com.ralrora.agriculture.service.order.entity.OrderPayEntity;
import com.ralrora.agriculture.ui.mine.fragment.OrderDetailFinalFragment;
import com.ralrora.agriculture.util.analysis.MobileEvent;

import org.greenrobot.eventbus.EventBus;

public class OrderPayFailFrag extends SimpleFrag implements View.OnClickListener {

    /**
     * Key shared by start, which writes the entity, and init, which reads it back.
     */
    private static final String PARAM = "ORDER_PAYINFO";
    private OrderPayEntity mOrderPayEntity;

    public static void start(Context context, OrderPayEntity payEntity) {
        Bundle dataPkg = new Bundle();
        dataPkg.putSerializable(PARAM, payEntity);

        SimpleFragAct.SimpleFragParam param = new SimpleFragAct.SimpleFragParam("支付", OrderPayFailFrag.class, dataPkg);
        SimpleFragAct.start(context, param);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.order_pay_fail_frag;
    }

    @Override
    protected void init(Bundle aSavedState) {
        getTitleBar().setBackgroundColor(getColor(R.color.high_light_color));
        getTitleBar().setLeftBtnWhiteColor();
        getTitleBar().setTitleTextColor(R.color.white);
        // Receives the title bar after it has been recolored, so the status bar call sees the new
        // colors.
        StatusBar.setStatusBar(mContext, false, getTitleBar());
        mOrderPayEntity = (OrderPayEntity) getArguments().getSerializable(PARAM);

        ((TextView) findViewById(R.id.tv_pay_price)).setText("实付：¥" + mOrderPayEntity.price);

        // Both buttons share this fragment as their listener, and onClick tells them apart by id.
        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.btn_right).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                MobileEvent.onEvent("pay_result_reorder");
                close();
                break;
            case R.id.btn_right:
                MobileEvent.onEvent("pay_result_detail");
                OrderDetailFinalFragment.Companion.start(mContext, mOrderPayEntity.orderId);
                // Posted on the default EventBus before close, so that any subscribers hear that
                // the order flow is being left.
                EventBus.getDefault().post(new PushEvent("ORDER_LEAVE"));
                close();
                break;
        }
    }
}
