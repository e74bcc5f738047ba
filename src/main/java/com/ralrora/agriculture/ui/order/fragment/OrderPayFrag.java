/*
 * Lets the user pick WeChat or Alipay for an existing order, asks the backend for payment
 * parameters, then hands them to the chosen payment SDK. Tapping the pay button shows a loading
 * dialog and calls OrderCreateViewModel.toPay. The LiveData observer then dismisses the dialog
 * and, on success, runs wxPay() or alipay() depending on the wxPay flag. Alipay results come back
 * through mHandler, while WeChat results arrive as PushEvent actions in onEvent, and both paths
 * end in paySuccess or payFail. The wxPay flag is read both when the request is sent and when the
 * response arrives, so switching method in between changes which SDK runs.
 */
package com.ralrora.agriculture.ui.order.fragment;

import android.annotation.SuppressLint;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.util.ext.ToastUtil;
import com.anroid.base.SimpleFrag;
import com.anroid.base.SimpleFragAct;
import com.anroid.base.ui.StatusBar;
import com.jakewharton.rxbinding2.view.RxView;
import com.ralrora.agriculture.R;
import com.ralrora.agriculture.common.event.PushEvent;
import com.ralrora.agriculture.service.order.entity.OrderPayEntity;
import com.ralrora.agriculture.ui.main.entity.NetReqResult;
import com.ralrora.agriculture.ui.order.helper.PayResult;
import com.ralrora.agriculture.ui.order.helper.WXHelper;
import com.ralrora.agriculture.ui.order.viewmodel.OrderCreateViewModel;
import com.ralrora.agriculture.util.CommonUtil;
import com.ralrora.agriculture.util.analysis.MobileEvent;

import common.widget.dialog.loading.LoadingDialog;

import io.reactivex.functions.Consumer;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderPayFrag extends SimpleFrag{

    /**
     * Bundle keys written by start and read back in init.
     */
    private static final String PARAM_ID = "ORDER_ID";
    private static final String PARAM_PRICE = "ORDRE_PRICE";

    private String mOrderId;
    private String mPrice;

    private OrderCreateViewModel mOrderCreateViewModel;

    private OrderPayEntity mOrderPayEntity;
    /**
     * Selected method. It starts true so that the default button text and the channel sent to
     * toPay both mean WeChat until the Alipay row is tapped.
     */
    private boolean wxPay = true;

    public static void start(Context context, String orderId, String price){
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_ID,orderId);
        bundle.putString(PARAM_PRICE,price);
        SimpleFragAct.start(context, new SimpleFragAct.SimpleFragParam("选择支付方式", OrderPayFrag.class, bundle));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.order_create_payway_layout;
    }

    /**
     * The message "what" code used only for Alipay results posted from the pay thread.
     */
    private static final int SDK_PAY_FLAG = 1;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        paySuccess();
                    } else {
                        // "6001" 为用户取消，其余视为支付失败
                        if (TextUtils.equals(resultStatus, "6001")) {
                            ToastUtil.show("取消支付");
                            MobileEvent.onEvent("pay_zfb_cancel");
                        }else{
                            payFail();
                        }
                    }
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void init(Bundle savedInstanceState) {
        getTitleBar().setBackgroundColor(getColor(R.color.high_light_color));
        getTitleBar().setLeftBtnWhiteColor();
        getTitleBar().setTitleTextColor(R.color.white);
        StatusBar.setStatusBar(mContext,false,getTitleBar());
        addAction("ORDER_BUY_SUCCESS");
        addAction("ORDER_BUY_FAIL");
        addAction("ORDER_LEAVE");

        mOrderId = getArguments().getString(PARAM_ID);
        mPrice = getArguments().getString(PARAM_PRICE);

        View payway_alipay = findViewById(R.id.iv_alipay_sel_status);
        View payway_wx = findViewById(R.id.iv_wx_sel_status);
        // When Alipay is not installed, its row and divider are hidden, leaving WeChat, the
        // default, as the only option.
        if(!CommonUtil.checkAliPayInstalled(mContext)){
            findViewById(R.id.rl_alipay_bar).setVisibility(View.GONE);
            findViewById(R.id.divider_line).setVisibility(View.GONE);
        }
        findViewById(R.id.rl_alipay_bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobileEvent.onEvent("pay_zfb");
                wxPay = false;
                payway_alipay.setVisibility(View.VISIBLE);
                payway_wx.setVisibility(View.GONE);
                // btn_pay is assigned further down in init, but this listener only runs on a
                // click, after init has finished.
                btn_pay.setText("支付宝支付¥" + mPrice);
            }
        });
        findViewById(R.id.rl_wx_bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobileEvent.onEvent("pay_wx");
                wxPay = true;
                payway_alipay.setVisibility(View.GONE);
                payway_wx.setVisibility(View.VISIBLE);
                btn_pay.setText("微信支付¥" + mPrice);
            }
        });

        btn_pay = findViewById(R.id.btn_order);
        btn_pay.setText("微信支付¥" + mPrice);

        // throttleFirst keeps only the first tap in each 1.5 s window: taps at 0 ms and 800 ms
        // send one toPay, and a tap at 1600 ms sends another.
        RxView.clicks(btn_pay)
                .throttleFirst(1500, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The dialog is stored so the observer can dismiss it. The observer
                        // depends on this having run before any response arrives.
                        mLoadingDialog = LoadingDialog.showDialog(mContext,"请稍候");

                        if(wxPay) {
                            // The channel string sent to the backend is fixed per method:
                            // "wepayAPP" here, "alipayAPP" below.
                            mOrderCreateViewModel.toPay(mOrderId, "wepayAPP");
                        }else{
                            mOrderCreateViewModel.toPay(mOrderId, "alipayAPP");
                        }
                    }
                });

        // This is created after the click subscription, which works because no click is handled
        // until init returns.
        mOrderCreateViewModel = ViewModelProviders.of(this).get(OrderCreateViewModel.class);
        mOrderCreateViewModel.mNetLiveData.observe(getLifecycleOwner(), new Observer<NetReqResult>() {
            @Override
            public void onChanged(@Nullable NetReqResult netReqResult) {
                mLoadingDialog.dismiss();
                if(netReqResult.successful){
                    mOrderPayEntity = (OrderPayEntity) netReqResult.data;
                    // Price and id are copied from the launch arguments, so the success and fail
                    // screens show the values this screen was opened with.
                    mOrderPayEntity.price = mPrice;
                    mOrderPayEntity.orderId = mOrderId;
                    // wxPay is read when the response arrives, not when the request was sent.
                    if(wxPay) {
                        wxPay();
                    }else{
                        alipay();
                    }
                }else{
                    ToastUtil.show(netReqResult.message);
                }
            }
        });
    }

    private TextView btn_pay;
    private LoadingDialog mLoadingDialog;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PushEvent event){
        // WeChat outcomes reach this screen as posted PushEvents rather than through mHandler. The
        // three actions match those passed to addAction in init.
        if(TextUtils.equals(event.getAction(), "ORDER_BUY_SUCCESS")){
            paySuccess();

        }else if(TextUtils.equals(event.getAction(), "ORDER_BUY_FAIL")){
            payFail();

        }else if(TextUtils.equals(event.getAction(), "ORDER_LEAVE")){
            // OrderPaySuccessFrag posts this when the user opens the order detail. Here it logs
            // the event and closes this screen.
            MobileEvent.onEvent("pay_wx_cancel");
            close();
        }
    }

    public void wxPay(){
        WXHelper wxHelper = new WXHelper(mContext);
        wxHelper.pay(mOrderPayEntity);
    }

    public void alipay(){
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread and its result map
        // is sent to mHandler as an SDK_PAY_FLAG message.
        final String orderInfo = mOrderPayEntity.orderInfo;
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(mContext);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Broadcasts PAY_SUCCESS with the order id, opens the success screen with the same entity,
     * then closes this one.
     */
    private void paySuccess(){
        EventBus.getDefault().post(new PushEvent("PAY_SUCCESS",mOrderPayEntity.orderId));
        OrderPaySuccessFrag.start(mContext, mOrderPayEntity);
        close();
    }

    /**
     * Unlike paySuccess, this does not close the screen, so the user can come back and pay again.
     * The wxPay flag chooses the analytics event name.
     */
    private void payFail(){
        MobileEvent.onEvent(wxPay?"pay_wx_fail":"pay_zfb_fail");
        OrderPayFailFrag.start(mContext, mOrderPayEntity);
    }
}
