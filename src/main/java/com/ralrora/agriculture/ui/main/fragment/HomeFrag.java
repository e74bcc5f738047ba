/*
 * Home screen: a pull-to-refresh list whose header holds an auto-scrolling banner and a grid of
 * channel shortcuts, followed by floor sections of goods. init wires the views first and the data
 * second, and registLiveData attaches observers to the activity-scoped HomeViewModel. refreshAll
 * then fills the banner, channel and floor data asynchronously, and its refresh result ends the
 * pull animation. The showVoucherDialog flag ties together the voucher dialog, the login event and
 * the voucher observer: while it is set, the next voucher result only shows an alert toast.
 * Lifecycle callbacks pause, resume and stop the banner scroll and the floor countdown.
 */
package com.ralrora.agriculture.ui.main.fragment;

import android.app.Dialog;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.util.ext.ToastUtil;
import com.android.util.log.LogUtil;
import com.android.util.os.DeviceUtil;
import com.android.util.text.UrlUtil;
import com.anroid.base.SimpleFrag;
import com.anroid.base.ui.StatusBar;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ralrora.agriculture.R;
import com.ralrora.agriculture.common.Constant;
import com.ralrora.agriculture.common.event.PushEvent;
import com.ralrora.agriculture.common.ui.HomeVoucherDialog;
import com.ralrora.agriculture.service.goods.entity.GoodsEntity;
import com.ralrora.agriculture.service.home.entity.BannerEntity;
import com.ralrora.agriculture.service.home.entity.ChannelEntity;
import com.ralrora.agriculture.service.user.entity.UserVoucherEntity;
import com.ralrora.agriculture.service.user.entity.VoucherEntity;
import com.ralrora.agriculture.ui.goods.fragment.GoodsListFragment;
import com.ralrora.agriculture.ui.goods.fragment.ItemGroupDetailFragment;
import com.ralrora.agriculture.ui.goods.viewModel.GoodsViewModel;
import com.ralrora.agriculture.ui.login.LoginActivity;
import com.ralrora.agriculture.ui.main.adapter.ChannelListAdapter;
import com.ralrora.agriculture.ui.main.adapter.FloorListAdapter;
import com.ralrora.agriculture.ui.main.adapter.HomeVoucherListAdapter;
import com.ralrora.agriculture.ui.main.entity.FloorSectionEntity;
import com.ralrora.agriculture.ui.main.entity.NetReqResult;
import com.ralrora.agriculture.ui.main.viewmodel.HomeViewModel;
import com.ralrora.agriculture.ui.order.viewmodel.CartModel;
import com.ralrora.agriculture.util.CurrentTimer;
import com.ralrora.agriculture.util.DispatchUtil;
import com.ralrora.agriculture.util.GlideUtil;
import com.ralrora.agriculture.util.analysis.MobileEvent;

import common.widget.viewpager.BannerImageLoader;
import common.widget.viewpager.BannerViewPager;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页
 */

public class HomeFrag extends SimpleFrag implements OnRefreshListener{
    private static final String TAG = "HomeFrag";
    public RecyclerView mFloorListView;
    public SmartRefreshLayout mRefreshLayout;
    //轮播图
    private BannerViewPager mBannerViewPager;

    private RecyclerView channelListView;
    private ChannelListAdapter mChannelListAdapter;
    private FloorListAdapter mFloorListAdapter;
    private HomeViewModel mHomeViewModel;
    private GoodsViewModel goodsViewModel;

    /**
     * Header view added to the floor adapter. The banner and the channel grid are looked up inside
     * it, so it must be inflated before initBanner and initChannel run.
     */
    private View mHeadView;
    /**
     * Wall-clock time in milliseconds of the last successful refresh. It stays 0 until one
     * succeeds, which keeps onResume from auto-refreshing before then.
     */
    private long lastRefreshTime;
    @Override
    protected int getLayoutId() {
        return R.layout.home_frag;
    }

    @Override
    protected void init(Bundle arguments) {
        // Binds onClick to the location and search views inside mView through
        // HomeFrag_ViewBinding.
        ButterKnife.bind(this, mView);
        StatusBar.setStatusBar(mContext,true);
        // onEvent branches on exactly these two action names.
        addAction("LOGIN_SUCCESS");
        addAction("LOGIN_OUT");
        // initView must run before initData: registLiveData, called from initView, assigns
        // mHomeViewModel, and initData uses it.
        initView();
        initData();
    }

    private void initData() {
        // goodsViewModel is scoped to this fragment, unlike mHomeViewModel, which is scoped to the
        // activity.
        goodsViewModel = ViewModelProviders.of(this).get( GoodsViewModel.class);
        mHomeViewModel.refreshAll();
        // The voucher list is requested only when HomeViewModel reports that the dialog has not
        // been shown yet; the result arrives through mVoucherLiveData.
        if (!HomeViewModel.hasShowUserVoucherDialog()) {
            mHomeViewModel.getVoucherList();
        }
    }

    private void initView() {
        mRefreshLayout = findViewById(R.id.home_refreshlayout);
        mFloorListView = findViewById(R.id.home_list);

        // Inflated with no parent because initFloor later attaches it as the floor adapter's
        // header, so the banner and channels scroll together with the floors.
        mHeadView = getLayoutInflater().inflate(R.layout.home_list_header, null, false);
        // Pull-to-refresh reloads everything; the spinner is stopped by the mRefreshLiveData
        // observer, not here.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                mHomeViewModel.refreshAll();
            }
        });
        // Order matters: initBanner and initChannel fill views inside mHeadView, initFloor
        // attaches that header, and registLiveData runs last so the observers find the adapters
        // already created.
        initBanner();
        initChannel();
        initFloor();
        registLiveData();
    }

    /**
     * Delivered on the main thread, so the view model calls here need no thread switch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PushEvent event) {
        if (TextUtils.equals(event.getAction(), "LOGIN_SUCCESS")) {
            // The flag is still set when the dialog was left through its take button, which leads
            // to login. Fetching vouchers again lets the observer show the claim alert instead of
            // reopening the dialog.
            if (showVoucherDialog) {
                mHomeViewModel.getVoucherList();

            }
            // Any change of login state reloads the whole page.
            mHomeViewModel.refreshAll();
        } else if (TextUtils.equals("LOGIN_OUT", event.getAction())) {
            mHomeViewModel.refreshAll();
        }
    }

    @OnClick({R.id.home_tv_location, R.id.home_search_bar})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_tv_location:
                AddressManagerFrag.start(getContext());
                break;
            case R.id.home_search_bar:
                SearchFrag.start(getContext());
                break;
        }
    }

    private void registLiveData() {
        // Scoped to the host activity, so other components of that activity share this
        // HomeViewModel instance; the onRefresh override obtains it the same way.
        mHomeViewModel = ViewModelProviders.of(mContext).get(HomeViewModel.class);
        LifecycleOwner owner = getLifecycleOwner();
        mHomeViewModel.mBannerLiveData.observe(owner, new Observer<List<BannerEntity>>() {
            @Override
            public void onChanged(@Nullable List<BannerEntity> bannerEntities) {
                LogUtil.d(TAG, "home banner->refresh, bannerEntities=" + bannerEntities);
                // Null or empty banner data leaves the banner as it was instead of clearing it.
                if (bannerEntities == null || bannerEntities.isEmpty()) {
                    return;
                }
                mBannerViewPager.setVisibility(View.VISIBLE);
                mBannerViewPager.setDataList(bannerEntities);
            }
        });
        mHomeViewModel.mChannelLiveData.observe(owner, new Observer<List<ChannelEntity>>() {
            @Override
            public void onChanged(@Nullable List<ChannelEntity> channelEntities) {
                LogUtil.d(TAG, "home channel->refresh, channelEntities=" + channelEntities);
                if (channelEntities == null || channelEntities.isEmpty()) {
                    return;
                }

                if (channelEntities.size() > 10) {
                    //只显示10个
                    channelEntities = channelEntities.subList(0, 10);
                }
                // The span count here is the number of columns, for example 7 channels give 4
                // columns over two rows. It is set before setNewData so the grid lays out the new
                // data with the new count.
                int spanSize = getSpanCount(channelEntities);
                ((GridLayoutManager) channelListView.getLayoutManager()).setSpanCount(spanSize);
                mChannelListAdapter.setNewData(channelEntities);
            }
        });
        mHomeViewModel.mFloorLiveData.observe(owner, new Observer<List<FloorSectionEntity>>() {
            @Override
            public void onChanged(@Nullable List<FloorSectionEntity> categoryEntities) {
                LogUtil.d(TAG, "home floor->refresh, categoryEntities=" + categoryEntities);
                // Seeds the shared CurrentTimer from the first goods item with a nonzero
                // current_time, but only while the timer has no time yet, and then starts it. Once
                // the timer has a time, later refreshes leave it running as it is; break stops the
                // scan after seeding.
                for (FloorSectionEntity entity:categoryEntities){
                    if(!(entity.t==null||entity.t.getCurrent_time()==0)){
                        if(CurrentTimer.INSTANCE.getCurrentTime()==null){
                            CurrentTimer.INSTANCE.setCurrentTime(entity.t.getCurrent_time());
                            CurrentTimer.INSTANCE.currentTimer();
                            break;
                        }
                    }
                }
                mFloorListAdapter.setNewData(categoryEntities);
            }
        });
        mHomeViewModel.mRefreshLiveData.observe(owner, new Observer<NetReqResult>() {
            @Override
            public void onChanged(@Nullable NetReqResult reqResult) {
                // A successful refresh stamps lastRefreshTime for the 30-minute auto refresh in
                // onResume. finishRefresh receives the result so the header shows success or
                // failure, and a failure also toasts the server message.
                if (reqResult.successful) {
                    lastRefreshTime = System.currentTimeMillis();
                }
                mRefreshLayout.finishRefresh(reqResult.successful);
                if (!reqResult.successful) {
                    ToastUtil.show(reqResult.message);
                }
            }
        });

        mHomeViewModel.mVoucherLiveData.observe(owner, new Observer<NetReqResult>() {
            @Override
            public void onChanged(@Nullable NetReqResult reqResult) {
                // While the flag is set, this result is the one requested after login from the
                // dialog: clear the flag, toast entity.alert if it is present, and never reopen
                // the dialog.
                if (showVoucherDialog) {
                    showVoucherDialog = false;
                    if (reqResult.successful) {
                        UserVoucherEntity entity = (UserVoucherEntity) reqResult.data;
                        if (!TextUtils.isEmpty(entity.alert)) {
                            ToastUtil.show(entity.alert);
                        }
                    }
                    return;
                }

                // Otherwise the dialog opens only for a successful result with at least one
                // voucher.
                if (!reqResult.successful) {
                    return;
                }
                List<VoucherEntity> voucherList = ((UserVoucherEntity) reqResult.data).list;

                if (voucherList == null || voucherList.isEmpty()) {
                    return;
                }
                showVoucherDialog(voucherList);
            }
        });
    }

    private void initBanner() {
        mBannerViewPager = mHeadView.findViewById(R.id.home_banner);
        // Pages sit 7dp apart. The 10dp radius is computed once and captured by createView for
        // every page image.
        mBannerViewPager.setPageMargin(DeviceUtil.dip2px(mContext, 7));
        final int cornerRadius = DeviceUtil.dip2px(mContext, 10);
        mBannerViewPager.setImageLoader(new BannerImageLoader<ImageView, BannerEntity>() {

            @Override
            public void displayView(Context context, BannerEntity data, ImageView imageView, int pos, int margin) {
                // The same drawable serves as both the placeholder and the error image while Glide
                // loads pic_url.
                GlideUtil.loadPic(imageView,
                        data.pic_url, R.drawable.default_goods1,
                        R.drawable.default_goods1);
            }

            @Override
            public ImageView createView(Context context) {
                RoundedImageView imageView = (RoundedImageView) getLayoutInflater().inflate(R.layout.home_banner_item, null);
                imageView.setCornerRadius(cornerRadius);
                return imageView;
            }
        });
        mBannerViewPager.setmOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the pager's own data list, which the banner observer filled
                // through setDataList.
                BannerEntity entity = (BannerEntity) mBannerViewPager.getDataList().get(position);
                // The click is logged even when the banner has no url.
                MobileEvent.onEvent("banner", "_id", entity._id);

                final String url = entity.url;
                if (TextUtils.isEmpty(url)) {
                    return;
                }

                // http links open in WebViewFrag. Links starting with agriculture carry the target
                // page in their param query value, which is handed to DispatchUtil, and any other
                // url does nothing. A parse or dispatch failure is only logged.
                if (url.startsWith("http")) {
                    WebViewFrag.WebViewParam param = new WebViewFrag.WebViewParam();
                    param.url = url;
                    WebViewFrag.start(mContext, param);
                } else if (url.startsWith("agriculture")) {
                    try {
                        String pageInfo = (String) UrlUtil.getParm(url).get("param");
                        LogUtil.e("banner", "打开页面 pageInfo=" + pageInfo);

                        DispatchUtil.goToPage(mContext, pageInfo);
                    } catch (Exception e) {
                        LogUtil.e("banner", "打开页面失败 url=" + url);
                        e.printStackTrace();
                    }
                }
            }
        });
        // Both the page interval and the initial delay before auto scrolling are 2000 ms.
        mBannerViewPager.setInterval(2000);
        mBannerViewPager.setScrollDurationFactor(4);
        mBannerViewPager.startAutoScroll(2000);
    }

    private void initChannel() {
        channelListView = mHeadView.findViewById(R.id.home_category);
        // Starts with 5 columns; the channel observer replaces the span count once data arrives.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 5, RecyclerView.VERTICAL, false);
        channelListView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.home_recommend_list_divider));
        channelListView.addItemDecoration(dividerItemDecoration);
        mChannelListAdapter = new ChannelListAdapter();
        channelListView.setAdapter(mChannelListAdapter);
        // Logs tab_id and name, then opens the goods list for that tab.
        mChannelListAdapter.setOnItemClickListener((adapter, view, position) -> {
            final ChannelEntity entity = mChannelListAdapter.getData().get(position);

            HashMap<String, Object> map = new HashMap<>();
            map.put("_id", entity.tab_id);
            map.put("name", entity.name);
            MobileEvent.onEvent("home_channel", map);

            GoodsListFragment.Companion.start(getActivity(), entity.tab_id);
        });
    }

    /**
     * Columns for the channel grid. Up to 5 items share one row, one column each, and more items
     * are split into 2 rows (3 rows from 11 items) by ceiling division. For example, 8 items give
     * (8-1)/2+1 = 4 columns, 11 items give (11-1)/3+1 = 4 columns over three rows, and 0 items
     * falls back to 5.
     */
    private int getSpanCount(List<ChannelEntity> entityList) {
        int count = entityList.size();
        int spanSize = 5;
        if (count == 0) {
            spanSize = 5;
        } else if (count <= spanSize) {
            spanSize = count;
        } else {
            int column = 2;
            if (count >= 11) {
                column = 3;
            }
            spanSize = (count - 1) / column + 1;
        }
        return spanSize;
    }

    private void initFloor() {


        mFloorListAdapter = new FloorListAdapter();
        // The header takes the list's first row. The listeners below index getData() directly with
        // the position they receive.
        mFloorListAdapter.addHeaderView(mHeadView);
        mFloorListView.setAdapter(mFloorListAdapter);
        mFloorListView.setLayoutManager(new LinearLayoutManager(mContext));
        mFloorListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FloorSectionEntity entity = mFloorListAdapter.getData().get(position);
                // isMroe rows lead to the full goods list of tab_id; every other row carries a
                // goods item in t, which opens item detail.
                if (entity.isMroe) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("_id", entity.tab_id);
                    map.put("name", entity.header);
                    MobileEvent.onEvent("home_floor", map);

                    GoodsListFragment.Companion.start(getActivity(), entity.tab_id);

                } else {
                    GoodsEntity goodsEntity = entity.t;
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("_id", goodsEntity.get_id());
                    map.put("type", goodsEntity.getType());
                    map.put("name", goodsEntity.getName());
                    MobileEvent.onEvent("goods_home_item", map);
                    Constant.stackFragment.clear();
                    ItemGroupDetailFragment.Companion.start(mContext,goodsEntity.get_id(),goodsEntity.getGroup_id(),goodsEntity.getType());
                }
            }
        });
        mFloorListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int pos) {
                // Only the add-to-cart icon is handled. It adds one unit, toasts the message on
                // failure and does nothing on success.
                if (view.getId() == R.id.img_add_shop_car) {
                    GoodsEntity entity = mFloorListAdapter.getData().get(pos).getGood();
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("_id", entity.get_id());
                    map.put("type", entity.getType());
                    map.put("name", entity.getName());
                    MobileEvent.onEvent("goods_home_add ", map);
                    CartModel.addCartGood(mContext, entity, 1, new CartModel.Callback(){

                        @Override
                        public void success(int cart_cnt) {

                        }
                        @Override
                        public void fail(String message) {
                            ToastUtil.show(message);
                        }
                    });

                }
            }
        });

    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        mHomeViewModel = ViewModelProviders.of(mContext).get(HomeViewModel.class);
        mHomeViewModel.refreshAll();
    }

    public void scrollToTop() {
        // Jumps without animation to the first row, the header.
        mFloorListView.scrollToPosition(0);
    }

    /**
     * True from the moment the voucher dialog opens until the user cancels it or the next voucher
     * result arrives; see onEvent and the mVoucherLiveData observer.
     */
    private boolean showVoucherDialog;
    private void showVoucherDialog(List<VoucherEntity> data) {
        MobileEvent.onEvent("fresher_dialog");

        showVoucherDialog = true;
        Dialog dialog = new HomeVoucherDialog(mContext);
        View contentView = getLayoutInflater().inflate(R.layout.home_voucher_layout, null);
        RecyclerView recyclerView = contentView.findViewById(R.id.voucher_list);
        // With a single voucher, the top banner is pushed down by a 30dp top margin.
        if (data.size() == 1) {
            View topBanner = contentView.findViewById(R.id.voucher_list_banner);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topBanner.getLayoutParams();
            params.topMargin = DeviceUtil.dip2px(getContext(), 30);
            topBanner.setLayoutParams(params);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.home_voucher_list_divider));
        recyclerView.addItemDecoration(dividerItemDecoration);
        HomeVoucherListAdapter adapter = new HomeVoucherListAdapter(R.layout.home_voucher_list_item, data);
        recyclerView.setAdapter(adapter);
        // A blank 90dp footer adds space after the last voucher.
        View emptyView = new View(mContext);
        emptyView.setMinimumHeight(DeviceUtil.dip2px(mContext, 90));
        adapter.addFooterView(emptyView);
        // Neither the back key nor an outside tap closes the dialog; only the two buttons do.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        contentView.findViewById(R.id.btn_take).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobileEvent.onEvent("fresher_btn_receive");

                // The flag stays true here, so the login success event fetches vouchers again and
                // ends in the alert toast.
                LoginActivity.Companion.start(getContext());

                dialog.dismiss();
            }
        });
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobileEvent.onEvent("fresher_btn_cancel");

                // Cancel clears the flag, so a later login does not fetch vouchers again.
                showVoucherDialog = false;
                dialog.dismiss();
            }
        });
        dialog.setContentView(contentView);
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        mBannerViewPager.resumeAutoScroll();
        mFloorListAdapter.startCountDown();

        long curTime = System.currentTimeMillis();
        // Auto refresh happens once 30 minutes (1,800,000 ms) have passed since the last
        // successful refresh. For example, returning after 31 minutes reloads the page and
        // returning after 29 minutes does not.
        if (lastRefreshTime > 0 && curTime - lastRefreshTime >= 30 * 60 * 1000) {
            //半小时后自动刷新页面
            mHomeViewModel.refreshAll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mBannerViewPager.pauseAutoScroll();
        mFloorListAdapter.pauseCountDown();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mBannerViewPager.stopAutoScroll();
        mFloorListAdapter.stopCountDown();
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reapplies the status bar style each time the fragment is shown again, because init runs
        // only once.
        if(!isHidden()){
            StatusBar.setStatusBar(mContext,true);
        }
    }
}
