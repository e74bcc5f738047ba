/*
 * Shows a refreshable list of pickup stores fetched through AddressViewModel, and reports the
 * chosen store to other screens over EventBus. start opens this fragment inside a SimpleFragAct
 * and puts the currently selected store id in its arguments. init reads that id, sets up the list,
 * the refresh and retry handlers and the result observer, then triggers the first load. Each
 * result ends the refresh and either fills the adapter, shows an empty state or shows a failure
 * state. Tapping a store other than the selected one posts a "STORE_SELECT" event and closes the
 * screen.
 */
package com.ralrora.agriculture.ui.order.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.anroid.base.SimpleFrag;
import com.anroid.base.SimpleFragAct;
import com.anroid.base.ui.StatusBar;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ralrora.agriculture.R;
import com.ralrora.agriculture.common.event.PushEvent;
import com.ralrora.agriculture.common.ui.LoadingStatusView;
import com.ralrora.agriculture.service.order.entity.StoreEntity;
import com.ralrora.agriculture.ui.main.adapter.StoreListAdapter;
import com.ralrora.agriculture.ui.main.entity.NetReqResult;
import com.ralrora.agriculture.ui.main.viewmodel.AddressViewModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class StoreListFrag extends SimpleFrag {
    /**
     * Argument key under which start stores the id of the currently selected store.
     */
    private static final String SEL_PARAM_ID = "SEL_PARAM_ID";

    /**
     * selId may be null when nothing is selected yet; it is read back in init.
     */
    public static void start(Context context, String selId) {
        Bundle bundle = new Bundle();
        bundle.putString(SEL_PARAM_ID, selId);
        SimpleFragAct.start(context, new SimpleFragAct.SimpleFragParam("选择自取地点", StoreListFrag.class, bundle));
    }

    @Override
    protected int getLayoutId() {
        // Reuses the address manager layout, so the add button from that layout is hidden in init.
        return R.layout.address_manager_frag;
    }

    private RecyclerView mStoreListView;
    private SmartRefreshLayout mSwipeRefreshLayout;
    private StoreListAdapter mStoreListAdapter;

    private AddressViewModel mAddressViewModel;
    private LoadingStatusView loadingStatusView;
    private String selId;

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBar.setStatusBar(mContext, true, getTitleBar());
        // Defaults to null when no id was passed; every store then differs from it, so any tap
        // selects.
        selId = getArguments().getString(SEL_PARAM_ID, null);
        mStoreListView = findViewById(R.id.address_list);
        findViewById(R.id.btn_add).setVisibility(View.GONE);

        mSwipeRefreshLayout = findViewById(R.id.refreshlayout);
        // Pull-to-refresh reissues the same request, and its result arrives through the observer
        // registered below.
        mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mAddressViewModel.getRepoList();
            }
        });

        mStoreListView.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getContext().getDrawable(R.drawable.list_divider_line));
        mStoreListView.addItemDecoration(dividerItemDecoration);

        // Starts with an empty list that setNewData replaces once a result arrives; selId is also
        // handed to the adapter.
        mStoreListAdapter = new StoreListAdapter(new ArrayList<>(), selId);
        mStoreListView.setAdapter(mStoreListAdapter);
        mStoreListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                StoreEntity entity = (StoreEntity) adapter.getItem(position);
                // Tapping the store that is already selected does nothing and keeps the screen
                // open; TextUtils.equals also treats two nulls as equal.
                if (!TextUtils.equals(entity._id, selId)) {
                    EventBus.getDefault().post(new PushEvent("STORE_SELECT", entity));
                    finish();
                }
            }
        });

        loadingStatusView = findViewById(R.id.emptyView);
        // The status view's button retries the load after a failed or empty result.
        loadingStatusView.setOnBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAddressViewModel.getRepoList();
            }
        });

        // The refresh and retry listeners above use mAddressViewModel only when they fire, which
        // is after init has assigned it here.
        mAddressViewModel = ViewModelProviders.of(this).get(AddressViewModel.class);
        mAddressViewModel.mNetReqResultLiveData
                .observe(getLifecycleOwner(), new Observer<NetReqResult>() {
                    @Override
                    public void onChanged(@Nullable NetReqResult result) {
                        // Ends any refresh in progress and marks it as succeeded or failed; this
                        // call also happens for the initial load.
                        mSwipeRefreshLayout.finishRefresh(result.successful);
                        if (result.successful) {
                            List<StoreEntity> datas;
                            // A successful result with null data is treated as an empty list and
                            // so shows the EMPTY status.
                            if (result.data != null) datas = (List<StoreEntity>) result.data;
                            else datas = new ArrayList<>();

                            if (datas.isEmpty()){
                                loadingStatusView.setStatus(LoadingStatusView.Status.EMPTY);
                            } else {
                                loadingStatusView.setVisibility(View.GONE);
                            }

                            mStoreListAdapter.setNewData(datas);
                        } else {
                            // On failure the adapter keeps whatever it showed before, and only the
                            // status changes.
                            loadingStatusView.setStatus(LoadingStatusView.Status.FAIL);
                        }
                    }
                });
        // Initial load; the observer is already registered, so the first result is not missed.
        mAddressViewModel.getRepoList();
    }
}
