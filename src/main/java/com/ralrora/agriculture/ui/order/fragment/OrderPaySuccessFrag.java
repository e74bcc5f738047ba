/*
 * Shows the amount paid for an order after payment succeeds and offers two follow-ups: the order
 * detail or the home screen. start serialises the OrderPayEntity into the arguments, init reads it
 * back to fill the price label, and onClick handles both buttons.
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
import com.ralrora.agriculture.ui.main.MainActivity;
import com.ralrora.agriculture.ui.mine.fragment.OrderDetailFinalFragment;
import com.ralrora.agriculture.util.analysis.MobileEvent;

import org.greenrobot.eventbus.EventBus;

public class OrderPaySuccessFrag extends SimpleFrag implements View.OnClickListener{

    private static final String PARAM = "ORDER_PAYINFO";
    private OrderPayEntity mOrderPayEntity;

    public static void start(Context context, OrderPayEntity info){
        Bundle bundle = new Bundle();
        bundle.putSerializable(PARAM,info);
        SimpleFragAct.start(context, new SimpleFragAct.SimpleFragParam("支付", OrderPaySuccessFrag.class, bundle));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.order_pay_success_frag;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        getTitleBar().setBackgroundColor(getColor(R.color.high_light_color));
        getTitleBar().setLeftBtnWhiteColor();
        getTitleBar().setTitleTextColor(R.color.white);
        StatusBar.setStatusBar(mContext,false,getTitleBar());
        // The entity comes from start. Its price and orderId were filled in by OrderPayFrag from
        // its own launch arguments.
        mOrderPayEntity = (OrderPayEntity) getArguments().getSerializable(PARAM);
        TextView tv_price = findViewById(R.id.tv_pay_price);
        // The label shows the price string exactly as OrderPayFrag received it, prefixed with the
        // currency sign.
        tv_price.setText("实付：¥" + mOrderPayEntity.price);

        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.btn_right).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_left:
                MobileEvent.onEvent("pay_result_detail");
                OrderDetailFinalFragment.Companion.start(mContext,mOrderPayEntity.orderId);
                // OrderPayFrag.onEvent handles ORDER_LEAVE by closing that screen if it is still
                // subscribed, and then this screen closes itself.
                EventBus.getDefault().post(new PushEvent("ORDER_LEAVE"));
                close();
                break;
            case R.id.btn_right:
                MobileEvent.onEvent("pay_result_tohome");
                // Unlike the left button, this branch neither posts ORDER_LEAVE nor closes this
                // screen.
                MainActivity.start(mContext);
                break;
            default:
                break;
        }
    }
}
