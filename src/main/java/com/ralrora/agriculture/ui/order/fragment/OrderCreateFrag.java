/*
 * Hosts the order confirmation screen, with a to-door child fragment and, when stores are
 * available, a to-store child fragment switched by a tab header. init reads the cached to-door
 * pre-order from static OrderCreateViewModel state and closes the screen if there is none. The
 * first tap on the store tab sends a store order through the view model. The mNetLiveData observer
 * then clears the in-flight flag and, on the first successful type 2 result, refreshes toStoreFrag
 * and shows its tab. The two boolean flags are shared by onClick, createToStoreOrder and that
 * observer.
 */
package com.ralrora.agriculture.ui.order.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.util.ext.ToastUtil;
import com.anroid.base.SimpleFrag;
import com.anroid.base.SimpleFragAct;
import com.anroid.base.ui.StatusBar;
import com.ralrora.agriculture.R;
import com.ralrora.agriculture.common.location.LocationService;
import com.ralrora.agriculture.service.order.entity.PreOrderEntity;
import com.ralrora.agriculture.service.order.entity.PreOrderResultEntity;
import com.ralrora.agriculture.service.order.entity.StoreEntity;
import com.ralrora.agriculture.ui.main.entity.NetReqResult;
import com.ralrora.agriculture.ui.order.viewmodel.OrderCreateViewModel;
import com.ralrora.agriculture.util.analysis.MobileEvent;

import java.util.List;

public class OrderCreateFrag extends SimpleFrag {

    @BindView(R.id.tab_left_bg)
    ImageView iv_tab_left;
    @BindView(R.id.tab_right_bg)
    ImageView iv_tab_right;
    @BindView(R.id.tab_radius_bg)
    ImageView iv_tab_radius_bg;
    @BindView(R.id.tab_bg)
    ImageView iv_tab_bg;

    @BindView(R.id.order_tab_todoor)
    TextView tv_tab_todoor;
    @BindView(R.id.tv_tab_invite)
    TextView tv_tab_invite;

    @BindView(R.id.oc_tab)
    View tab_all;
    @BindView(R.id.oc_tab_todoor)
    View tab_toDoor;

    private ToDoorFrag toDoorFrag;
    private ToStoreFrag toStoreFrag;

    private OrderCreateViewModel orderCreateViewModel;

    /**
     * Becomes true once a store order result has arrived, after which the store tab switches
     * without sending another request.
     */
    private boolean haseMakeStoreOrder = false;
    /**
     * True while a store order request is in flight, so repeated taps do not send duplicates.
     */
    private boolean isReqStoreOrder = false;

    public static void start(Context context) {
        SimpleFragAct.SimpleFragParam param = new SimpleFragAct.SimpleFragParam("提交订单", OrderCreateFrag.class)
                .hideTitleBar(true);
        SimpleFragAct.start(context, param);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.order_create_frag;
    }

    @Override
    protected void init(Bundle aSavedState) {
        // Must come before any use of the @BindView fields, which stay null until bound.
        ButterKnife.bind(this, mView);
        StatusBar.setStatusBar(mContext,false);
        getTitleBar().setLeftBtnWhiteColor();

        PreOrderResultEntity preOrderEntity = OrderCreateViewModel.getToDoorOrderResult();
        // With no cached to-door result there is nothing to show, and later code dereferences
        // goods_info, so the screen closes at once.
        if (preOrderEntity == null) {
            finish();
            return;
        }

        // The view model is scoped to this fragment, and its LiveData is observed with the
        // fragment's lifecycle owner.
        orderCreateViewModel = ViewModelProviders.of(this).get(OrderCreateViewModel.class);
        orderCreateViewModel.mNetLiveData.observe(this.getLifecycleOwner(), new Observer<NetReqResult>() {
            @Override
            public void onChanged(@Nullable NetReqResult netReqResult) {
                // Cleared before the success check, so a failed request lets the next tap try
                // again.
                isReqStoreOrder = false;
                if (netReqResult.successful) {
                    PreOrderResultEntity resultEntity = (PreOrderResultEntity) netReqResult.data;
                    // orderType 2 is the to-store order
                    if (!haseMakeStoreOrder && resultEntity.requestParam.orderType == 2) {
                        // Latched so that any later type 2 result does not refresh and switch tabs
                        // a second time.
                        haseMakeStoreOrder = true;
                        toStoreFrag.updateUI();
                        selStoreTab();
                    }
                } else {
                    ToastUtil.show(netReqResult.message);
                }
            }
        });

        List<StoreEntity> storeEntities = preOrderEntity.storeEntities;
        // Only the to-door tab is used when the first goods item has a non-empty group id or the
        // store list is null or empty. For example, an empty group id and two stores give both
        // tabs. goods_info must hold at least one item for get(0).
        if (!TextUtils.isEmpty(preOrderEntity.goods_info.get(0).getGroup_id()) || storeEntities == null || storeEntities.isEmpty()) {
            tab_toDoor.setVisibility(View.VISIBLE);
            tab_all.setVisibility(View.GONE);
            toDoorFrag = new ToDoorFrag();
            loadRootFragment(R.id.contentbar, toDoorFrag);
        } else {
            tab_toDoor.setVisibility(View.GONE);
            tab_all.setVisibility(View.VISIBLE);

            toDoorFrag = new ToDoorFrag();
            toStoreFrag = new ToStoreFrag();

            loadMultipleRootFragment(R.id.contentbar, 0, toDoorFrag, toStoreFrag);
        }
    }

    @OnClick({R.id.oc_back, R.id.order_tab_todoor, R.id.order_tab_invite})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.oc_back:
                close();
                break;
            case R.id.order_tab_invite:

                MobileEvent.onEvent("purchase_tostore");
                // The first tap sends the store order request and the tab switch waits for its
                // result; later taps switch straight away.
                if (!haseMakeStoreOrder) {
                    createToStoreOrder();
                } else {
                    selStoreTab();
                }
                break;
            case R.id.order_tab_todoor:

                MobileEvent.onEvent("purchase_todoor");
                selDoorTab();
                break;
        }
    }

    private void selDoorTab() {
        iv_tab_left.setVisibility(View.VISIBLE);
        iv_tab_right.setVisibility(View.INVISIBLE);
        iv_tab_radius_bg.setImageResource(R.drawable.order_create_top_bg1);
        tv_tab_todoor.setTextColor(Color.BLACK);
        tv_tab_invite.setTextColor(Color.WHITE);
        showHideFragment(toDoorFrag, toStoreFrag);
    }

    /**
     * Mirror of selDoorTab, which moves the highlight to the store tab and shows toStoreFrag.
     */
    private void selStoreTab() {
        iv_tab_left.setVisibility(View.INVISIBLE);
        iv_tab_right.setVisibility(View.VISIBLE);
        iv_tab_radius_bg.setImageResource(R.drawable.order_create_top_bg2);
        tv_tab_todoor.setTextColor(Color.WHITE);
        tv_tab_invite.setTextColor(Color.BLACK);
        showHideFragment(toStoreFrag, toDoorFrag);
    }

    /**
     * Builds a prepaid type 2 order from the goods in the cached to-door result and sends it
     * through the view model.
     */
    private void createToStoreOrder() {
        if (isReqStoreOrder) {
            return;
        }
        PreOrderResultEntity preOrderEntity = OrderCreateViewModel.getToDoorOrderResult();

        PreOrderEntity orderParam = new PreOrderEntity();
        orderParam.is_prepay = 1;
        orderParam.goods = preOrderEntity.goods_info;
        orderParam.orderType = 2;

        List<StoreEntity> storeTempList = OrderCreateViewModel.getStoreEntities();
        // repo_id is set only when a location is known and the cached store list is non-empty, and
        // then the first store is used; otherwise it is left unset.
        if (LocationService.mLocation != null && storeTempList != null && !storeTempList.isEmpty()) {
            orderParam.repo_id = storeTempList.get(0)._id;
        }
        // Set before the request is sent and cleared by the mNetLiveData observer when any result
        // arrives.
        isReqStoreOrder = true;
        orderCreateViewModel.makeOrder(orderParam);
    }
}
