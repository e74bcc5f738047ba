/*
 * Screen listing the user's vouchers. init sets up a RecyclerView with a divider, a
 * VoucherListAdapter whose empty view is a LoadingStatusView, and a pull-to-refresh layout, then
 * observes VoucherViewModel.mVoucherLiveData and triggers the first load. The first load and each
 * pull-down both call getUserVouchers, and every result comes back through the same observer. That
 * observer ends the refresh and either replaces the list or sets the empty view's status. Tapping
 * a card's use button logs an analytics event and opens the main screen.
 */
package com.ralrora.agriculture.ui.mine.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.anroid.base.SimpleFrag;
import com.anroid.base.SimpleFragAct;
import com.anroid.base.ui.StatusBar;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ralrora.agriculture.R;
import com.ralrora.agriculture.common.ui.LoadingStatusView;
import com.ralrora.agriculture.service.user.entity.VoucherEntity;
import com.ralrora.agriculture.ui.main.MainActivity;
import com.ralrora.agriculture.ui.main.entity.NetReqResult;
import com.ralrora.agriculture.ui.mine.adapter.VoucherListAdapter;
import com.ralrora.agriculture.ui.user.viewModel.VoucherViewModel;
import com.ralrora.agriculture.util.analysis.MobileEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 优惠卷列表页面
 */

public class CouponListFragment extends SimpleFrag {

    /**
     * Opens this fragment inside a SimpleFragAct under the given title; no arguments are passed to
     * it.
     */
    public static void start(Context context) {
        SimpleFragAct.start(context, new SimpleFragAct.SimpleFragParam(
                "我的优惠券", CouponListFragment.class));
    }

    /**
     * Assigned in init; the refresh listener reads it only when a pull-down happens, which comes
     * after init has set it.
     */
    private VoucherViewModel voucherViewModel;

    @Override
    protected int getLayoutId() {
        return R.layout.coupons_fragment;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBar.setStatusBar(mContext, true, getTitleBar());
        RecyclerView recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        final SmartRefreshLayout smartRefreshLayout = findViewById(R.id.id_refresh_lay);
        // A pull-down requests the vouchers again; the outcome arrives through the LiveData
        // observer below, which also stops the refresh animation.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                    @Override
                    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                        voucherViewModel.getUserVouchers();
                    }
                });

        DividerItemDecoration divider = new DividerItemDecoration(getContext(),DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.home_recommend_list_divider));
        recyclerView.addItemDecoration(divider);
        VoucherListAdapter couponsAdapter = new VoucherListAdapter(R.layout.coupons_item_adapter, new ArrayList<>());
        // Serves as the adapter's empty view, so it shows only while the adapter holds no cards;
        // the observer switches its status between EMPTY and FAIL.
        final LoadingStatusView loadingStatusView = new LoadingStatusView(getContext());
        loadingStatusView.setText("很遗憾暂无可用的优惠券");
        couponsAdapter.setEmptyView(loadingStatusView);
        recyclerView.setAdapter(couponsAdapter);
        // The adapter registers only btn_use for child clicks, and onlyShowList is never called
        // here, so the button stays visible and each of its taps lands in this listener.
        couponsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                VoucherEntity item = (VoucherEntity) adapter.getData().get(position);
                HashMap<String,Object> params = new HashMap<>();
                params.put("id",item._id);
                params.put("type",item.getVoucherType().title);
                // Records the tap with the voucher id and its type title as parameters before
                // navigating away.
                MobileEvent.onEvent("coupon_item",params);
                //点击事件---进入首页
                MainActivity.start(getContext());
            }
        });

        voucherViewModel = ViewModelProviders.of(this).get(VoucherViewModel.class);
        // Each result carries a success flag and, on success, the voucher list in data.
        voucherViewModel.mVoucherLiveData.observe(getLifecycleOwner(), new Observer<NetReqResult>() {
            @Override
            public void onChanged(@Nullable NetReqResult result) {
                smartRefreshLayout.finishRefresh(result.successful);
                if(result.successful){
                   List<VoucherEntity> list = (List<VoucherEntity>) result.data;
                   // An empty successful list sets the empty view back to EMPTY with its text,
                   // replacing a FAIL status left by an earlier failed load.
                   if(list.isEmpty()){
                       loadingStatusView.setStatus(LoadingStatusView.Status.EMPTY);
                       loadingStatusView.setText("很遗憾暂无可用的优惠券");
                   }
                   // setNewData replaces the whole list, so a later successful load with zero
                   // items clears any cards shown before.
                   couponsAdapter.setNewData(list);
                } else if(couponsAdapter.getData().isEmpty()){
                    loadingStatusView.setStatus(LoadingStatusView.Status.FAIL);
                }
            }
        });

        // First load, made once the adapter and observer are in place.
        voucherViewModel.getUserVouchers();
    }
}
