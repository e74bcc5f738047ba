/*
 * Shows the user's saved addresses in a refreshable list and opens the add/edit form from it. init
 * wires the list, then observes the AddressViewModel LiveData and asks it for the list. Every
 * reload, whether it comes from pull-to-refresh, the status view's button or an ADDRESS_UPDATE
 * event, ends in that same observer. Picking mode depends on whether the argument key is present.
 * In that mode a row tap posts the address over EventBus and closes the page, and the current
 * address's row is handed to the adapter as selected.
 */
package com.ralrora.agriculture.ui.main.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.android.util.ext.ToastUtil;
import com.anroid.base.SimpleFrag;
import com.anroid.base.SimpleFragAct;
import com.anroid.base.ui.StatusBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.ralrora.agriculture.R;
import com.ralrora.agriculture.common.event.PushEvent;
import com.ralrora.agriculture.common.ui.LoadingStatusView;
import com.ralrora.agriculture.service.user.entity.AddressEntity;
import com.ralrora.agriculture.ui.main.adapter.AddressManagerAdapter;
import com.ralrora.agriculture.ui.main.viewmodel.AddressViewModel;
import com.ralrora.agriculture.util.analysis.MobileEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The user's addresses: add, edit and, when opened for an order, pick one.
 */
public class AddressManagerFrag extends SimpleFrag {
    /**
     * Present (even with a null value) only when picking for an order.
     */
    private static final String PARAM = "AddressEntity";

    public static void start(Context context) {
        SimpleFragAct.start(context, new SimpleFragAct.SimpleFragParam("收货地址", AddressManagerFrag.class));
    }

    /**
     * Picking mode: the tapped address is posted as ADDRESS_MANAGER_ITEM and the page closes.
     * current, if any, is marked.
     */
    public static void start(Context context, AddressEntity current) {
        Bundle bundle = new Bundle();
        // The key is stored even when current is null, because init tests containsKey, not the
        // value, to enter picking mode.
        bundle.putSerializable(PARAM, current);
        SimpleFragAct.start(context, new SimpleFragAct.SimpleFragParam("选择收货地址", AddressManagerFrag.class, bundle));
    }

    private AddressManagerAdapter mAdapter;
    private AddressViewModel mAddressViewModel;

    @Override
    protected int getLayoutId() {
        return R.layout.address_manager_frag;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBar.setStatusBar(mContext, true, getTitleBar());
        addAction("ADDRESS_UPDATE");
        Bundle bundle = getArguments();
        boolean pick = bundle != null && bundle.containsKey(PARAM);
        AddressEntity current = pick ? (AddressEntity) bundle.getSerializable(PARAM) : null;

        RecyclerView listView = findViewById(R.id.address_list);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(getContext().getDrawable(R.drawable.list_divider_line));
        listView.addItemDecoration(divider);
        mAdapter = new AddressManagerAdapter(new ArrayList<>());
        listView.setAdapter(mAdapter);
        // A tap on a row's child view opens the form with that row's address, in both modes.
        mAdapter.setOnItemChildClickListener((adapter, view, position) ->
                AddressAddFrag.start(mContext, mAdapter.getData().get(position)));
        if (pick) {
            mAdapter.setOnItemClickListener((adapter, view, position) -> {
                EventBus.getDefault().post(new PushEvent("ADDRESS_MANAGER_ITEM", mAdapter.getData().get(position)));
                finish();
            });
        }
        findViewById(R.id.btn_add).setOnClickListener(v -> {
            MobileEvent.onEvent("address_add");
            AddressAddFrag.start(mContext);
        });

        SmartRefreshLayout refreshLayout = findViewById(R.id.refreshlayout);
        // The lambda reads mAddressViewModel only when it runs, which is after the assignment
        // below, so it can be set before the ViewModel exists.
        refreshLayout.setOnRefreshListener(layout -> mAddressViewModel.getAddressList());
        LoadingStatusView statusView = findViewById(R.id.emptyView);
        statusView.setOnBtnClickListener(v -> mAddressViewModel.getAddressList());

        // ViewModelProviders keeps one AddressViewModel per fragment, so the same instance and its
        // LiveData survive configuration changes.
        mAddressViewModel = ViewModelProviders.of(this).get(AddressViewModel.class);
        // Each result first ends the refresh animation, marking it failed when the request failed.
        mAddressViewModel.mNetReqResultLiveData.observe(getLifecycleOwner(), result -> {
            refreshLayout.finishRefresh(result.successful);
            if (!result.successful) {
                // rows already shown stay; the failure view only replaces an empty list
                if (mAdapter.getData().isEmpty()) statusView.setStatus(LoadingStatusView.Status.FAIL);
                else ToastUtil.show(result.message);
                return;
            }
            // A successful result with null data is treated as an empty list.
            List<AddressEntity> list = result.data != null ? (List<AddressEntity>) result.data : new ArrayList<>();
            if (list.isEmpty()) {
                statusView.setStatus(LoadingStatusView.Status.EMPTY);
                statusView.setText("还没有收货地址");
            } else {
                statusView.setVisibility(View.GONE);
            }
            // selPos stays -1 when not picking, or when current is no longer in the list, and with
            // duplicate ids the last match wins. For example, if current._id matches the row at
            // index 2 of 4, selPos is 2.
            int selPos = -1;
            for (int i = 0; current != null && i < list.size(); i++) {
                if (TextUtils.equals(list.get(i)._id, current._id)) selPos = i;
            }
            mAdapter.refreshData(list, selPos);
        });
        // This is the first load; later loads come from refresh, the retry button and
        // ADDRESS_UPDATE.
        mAddressViewModel.getAddressList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PushEvent event) {
        if (TextUtils.equals(event.getAction(), "ADDRESS_UPDATE")) {
            // The reload lands in the same observer, which replaces the adapter data and
            // recomputes the selection against the current captured in init.
            mAddressViewModel.getAddressList();
        }
    }
}
