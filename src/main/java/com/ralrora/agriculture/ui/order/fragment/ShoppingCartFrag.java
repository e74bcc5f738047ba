/*
 * Shows the shopping cart screen: it loads the cart through ShoppingCartViewModel, lists the goods
 * in a swipe-to-delete list, and keeps a selection map that the adapter shares. Taps, swipes and
 * push events send requests through the view model, and each reply comes back to one LiveData
 * observer, keyed by a tag (LIST, ADD, DEL, PRICE). updatePrice is the central step after any
 * change: it recounts the cart total into the static mGoodsNum, broadcasts it, and either shows a
 * zero price or asks the view model for a server price of the selected goods. registLiveData must
 * run before the first getCartList, because it is where both view models are assigned.
 */
package com.ralrora.agriculture.ui.order.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.util.ext.ToastUtil;
import com.android.util.os.DeviceUtil;
import com.anroid.base.SimpleFrag;
import com.anroid.base.ui.StatusBar;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ralrora.agriculture.R;
import com.ralrora.agriculture.common.Constant;
import com.ralrora.agriculture.common.event.PushEvent;
import com.ralrora.agriculture.common.ui.AlertDialogView;
import com.ralrora.agriculture.common.ui.LoadingStatusView;
import com.ralrora.agriculture.service.goods.entity.GoodsEntity;
import com.ralrora.agriculture.service.order.entity.CartEntity;
import com.ralrora.agriculture.service.order.entity.CartPriceEntity;
import com.ralrora.agriculture.service.order.entity.PreOrderEntity;
import com.ralrora.agriculture.service.order.entity.PreOrderResultEntity;
import com.ralrora.agriculture.service.user.UserClient;
import com.ralrora.agriculture.ui.goods.fragment.ItemGroupDetailFragment;
import com.ralrora.agriculture.ui.login.LoginActivity;
import com.ralrora.agriculture.ui.main.MainActivity;
import com.ralrora.agriculture.ui.main.entity.NetReqResult;
import com.ralrora.agriculture.ui.order.adapter.ShoppingCartAdapter;
import com.ralrora.agriculture.ui.order.viewmodel.OrderCreateViewModel;
import com.ralrora.agriculture.ui.order.viewmodel.ShoppingCartViewModel;
import com.ralrora.agriculture.util.SpanUtil;
import com.ralrora.agriculture.util.analysis.MobileEvent;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import common.widget.dialog.EffectDialogBuilder;
import common.widget.dialog.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 购物车
 */
public class ShoppingCartFrag extends SimpleFrag implements OnRefreshListener {

    /**
     * Selection state keyed by goods id; an id is selected when it maps to true. The same map
     * instance is passed to ShoppingCartAdapter, so changes here show up after
     * notifyDataSetChanged without copying.
     */
    private Map<String, Boolean> selMap = new HashMap<>();
    private SmartRefreshLayout mRefreshLayout;
    private SwipeMenuRecyclerView mCartListView;
    private ShoppingCartAdapter mShoppingCartAdapter;
    /**
     * Holds only the most recently shown loading dialog; dismissDialog closes that one.
     */
    private LoadingDialog mLoadingDialog;

    //全选
    @BindView(R.id.cart_sel)
    TextView mSelectView;
    //底部 结算view
    @BindView(R.id.bottombar)
    View bottomView;
    //总价
    @BindView(R.id.cart_totalprice)
    TextView mTotalPriceView;
    //去结算
    @BindView(R.id.shopping_cart_create_order)
    TextView mCreateOrderView;

    // viewmodel
    private ShoppingCartViewModel mShoppingCartViewModel;

    /**
     * Shows the empty-cart or load-failure state over the list; its button action depends on which
     * status is set.
     */
    @BindView(R.id.emptyView)
    LoadingStatusView mLoadingStatusView;

    @Override
    protected int getLayoutId() {
        return R.layout.shopping_cart_frag;
    }

    @Override
    protected void init(Bundle bundle) {

        // Binding must happen before initView, which uses the @BindView fields such as
        // mLoadingStatusView.
        ButterKnife.bind(this, mView);
        // These four action strings are exactly the ones that onEvent branches on.
        addAction("CART_GOOD_ADD");
        addAction("LOGIN_OUT");
        addAction("LOGIN_SUCCESS");
        addAction("CART_REFRESH");

        initView();
    }

    private void initView() {

        mRefreshLayout = findViewById(R.id.refreshLayout);
        mCartListView = findViewById(R.id.cart_list);

        mRefreshLayout.setOnRefreshListener(this);
        //设置 Adapter
        mCartListView.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.home_recommend_list_divider));
        mCartListView.addItemDecoration(itemDecoration);

        //侧滑菜单
        mCartListView.setSwipeMenuCreator(swipeMenuCreator);
        //侧滑菜单  点击事件
        mCartListView.setSwipeMenuItemClickListener(mMenuItemClickListener);
        //点击事件
        mCartListView.setSwipeItemClickListener(new SwipeItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) { //每个Item的点击事件

                // Guards against a click arriving while the adapter list is empty, before indexing
                // by position.
                if (mShoppingCartAdapter.getData().isEmpty()) return;

                GoodsEntity entity = mShoppingCartAdapter.getData().get(position);

                // Analytics payload of id, type and name for the tapped cart item.
                HashMap<String, Object> map = new HashMap<>();
                map.put("id", entity.get_id());
                map.put("type", entity.getType());
                map.put("name", entity.getName());
                MobileEvent.onEvent("goods_cart_item", map);

                // Valid goods open the detail page after clearing the shared fragment stack;
                // invalid goods can only be removed, so a delete prompt is shown instead.
                if (entity.isValidate()) {//是否是有效商品
                    // 清除fragment 栈
                    Constant.stackFragment.clear();

                    ItemGroupDetailFragment.Companion.start(mContext, entity.get_id(),
                            entity.getGroup_id(), entity.getType());
                } else { // 失效商品 提示删除
                    showInvalidateDelAlertDialog(entity);
                }
            }
        });

        //设置adapter
        mShoppingCartAdapter = new ShoppingCartAdapter(new ArrayList<>(), selMap);
        mShoppingCartAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                // Invalid goods ignore every child click, so they can never be checked or change
                // quantity here.
                GoodsEntity entity = (GoodsEntity) adapter.getData().get(position);

                if (!entity.isValidate())//失效了
                    return;

                switch (view.getId()) {
                    case R.id.item_check:
                        String goodsId = entity.get_id();
                        // Toggle: an id that is present and true is removed, and an absent id is
                        // added as true; the list is then redrawn and the price recomputed.
                        if (selMap.containsKey(goodsId)) {
                            //删除
                            if (selMap.get(goodsId)) {
                                selMap.remove(goodsId);
                            }
                        } else {
                            selMap.put(goodsId, true);
                        }
                        mShoppingCartAdapter.notifyDataSetChanged();
                        updatePrice();

                        break;
                    case R.id.item_sell_count_add://数量 +
                        // Quantity is kept in 1..99 on the client: adding stops at 99 with a
                        // toast, reducing does nothing at 1. For example, num 99 plus one shows
                        // goods_order_limit and sends no request.
                        if (entity.getNum() < 99) {
                            // The loading dialog is shown only for a logged-in user; the observer
                            // dismisses it when the ADD result arrives.
                            if (UserClient.getUser() != null)
                                showLoadingDialog();
                            mShoppingCartViewModel.addCartGood(entity, 1);
                        } else {
                            ToastUtil.show(R.string.goods_order_limit);
                        }
                        break;
                    case R.id.item_sell_count_reduce://数量 -
                        if (entity.getNum() > 1) {
                            if (UserClient.getUser() != null)
                                showLoadingDialog();
                            mShoppingCartViewModel.addCartGood(entity, -1);
                        }
                        break;
                }
            }
        });

        mCartListView.setAdapter(mShoppingCartAdapter);

        //默认显示 空购物车状态
        mLoadingStatusView.setStatus(LoadingStatusView.Status.EMPTY_CART);

        // In EMPTY_CART state the button sends the user to MainActivity to shop; in any other
        // state, such as FAIL, it retries the cart request.
        mLoadingStatusView.setOnBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mLoadingStatusView.status == LoadingStatusView.Status.EMPTY_CART) // 去下单
                    MainActivity.start(mContext);
                else //重新获取购物车信息
                    mShoppingCartViewModel.getCartList();
            }
        });

        //初始化 观察者
        registLiveData();

        // Initial load; its result arrives as the LIST tag in the observer registered just above.
        mShoppingCartViewModel.getCartList();
    }

    //统一的push事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PushEvent pushEvent) {

        // data is cast to int and added to the shared static count, which is then broadcast so
        // other screens can update their badge before the list is refetched.
        if (TextUtils.equals(pushEvent.getAction(), "CART_GOOD_ADD")) {

            int number = (int) pushEvent.getData();

            mGoodsNum += number;

            //刷新首页底部的 购物车数量
            EventBus.getDefault().post(new PushEvent("CART_GOOD_UPDATE", mGoodsNum));

            mShoppingCartViewModel.getCartList();

        } else if (TextUtils.equals("LOGIN_OUT", pushEvent.getAction())) {  //退出登录

            // On logout the list is emptied in place and the price recomputed, which hides the
            // bottom bar and resets the totals; selMap is left as is and is pruned on the next
            // LIST result.
            mShoppingCartAdapter.getData().clear();
            mShoppingCartAdapter.notifyDataSetChanged();

            mLoadingStatusView.setStatus(LoadingStatusView.Status.EMPTY_CART);

            updatePrice();

        } else if (TextUtils.equals("LOGIN_SUCCESS", pushEvent.getAction())) {       //登录成功

            mShoppingCartViewModel.getCartList();

        } else if (TextUtils.equals("CART_REFRESH", pushEvent.getAction())) {

            // Removes every currently selected item from the local list before refetching, so the
            // goods just checked out vanish at once rather than after the network reply.
            Iterator<GoodsEntity> it = mShoppingCartAdapter.getData().iterator();

            while (it.hasNext()) {
                GoodsEntity entity = it.next();
                if (selMap.containsKey(entity.get_id())) { //如果包含 则删除
                    it.remove();
                }
            }
            selMap.clear();

            //更新价格
            updatePrice();

            //刷新Adapter
            mShoppingCartAdapter.notifyDataSetChanged();

            //刷新 购物车数据
            mShoppingCartViewModel.getCartList();
        }
    }

    /**
     * 显示 加载中
     */
    private void showLoadingDialog() {

        // Replaces the reference without dismissing any dialog that is already showing.
        mLoadingDialog = LoadingDialog.showBackCancelableDialog(mContext, "请稍候");
    }

    /**
     * 隐藏 加载中
     */
    private void dismissDialog() {
        // Null check covers the case where no loading dialog was ever shown.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * =======================
     * <p>删除logic</p>
     * =======================
     */
    private void showDelAlertDialog(GoodsEntity entity) {
        // Confirmation for a swipe delete; the actual removal happens only when the DEL result
        // comes back.
        final AlertDialogView view = new AlertDialogView(mContext);
        view.setTitle("提示", 17)
                .setContent("确定要将该商品移出购物车？", 17)
                .setLeftBtn("取消")
                .setRightBtn("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // 显示 加载中
                        showLoadingDialog();
                        //执行删除操作
                        mShoppingCartViewModel.delCartGood(entity);
                    }
                });

        // Touching outside does not close the dialog, so the user must choose cancel or confirm.
        new EffectDialogBuilder(mContext).setContentView(view).setCancelableOnTouchOutside(false).show();
    }

    /**
     * 删除失效商品  弹框
     */
    private void showInvalidateDelAlertDialog(GoodsEntity entity) {
        // Same flow as showDelAlertDialog, with different text, for goods that have become
        // invalid.
        final AlertDialogView view = new AlertDialogView(mContext);
        view.setTitle("提示", 17).setContent("该商品已失效确定要将该商品移出购物车？", 17)
                .setLeftBtn("取消")
                .setRightBtn("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 显示 加载中
                        showLoadingDialog();
                        //执行删除操作
                        mShoppingCartViewModel.delCartGood(entity);
                    }
                });

        new EffectDialogBuilder(mContext).setContentView(view).setCancelableOnTouchOutside(false).show();
    }

    /**
     * 注册 数据变化之后的 观察者
     */
    private void registLiveData() {

        // Both view models are scoped to this fragment, so they outlive configuration changes
        // while the fragment lives.
        mShoppingCartViewModel = ViewModelProviders.of(this).get(ShoppingCartViewModel.class);
        mShoppingCartViewModel.mNetLiveData.observe(getLifecycleOwner(), new Observer<NetReqResult>() {
            @Override
            public void onChanged(@Nullable NetReqResult result) {

                // Every cart result, whatever its tag, closes the loading dialog first.
                dismissDialog();

                switch (result.tag) {
                    case "LIST":

                        // Ends the pull-to-refresh animation, passing whether the request
                        // succeeded.
                        mRefreshLayout.finishRefresh(result.successful);

                        if (!result.successful) { //加载失败

                            ToastUtil.show(result.message);

                            // The failure view is shown only when there is nothing to display; an
                            // already loaded list stays visible with just a toast.
                            if (mShoppingCartAdapter.getData().isEmpty()) {
                                // 显示 加载失败
                                mLoadingStatusView.setStatus(LoadingStatusView.Status.FAIL);
                            }
                            return;
                        }

                        List<GoodsEntity> list = ((CartEntity) result.data).goods;
                        // A null goods list is treated as an empty cart and clears every
                        // selection.
                        if (list == null) {
                            list = new ArrayList<>();
                            selMap.clear();
                        } else {
                            // Prunes selections for ids no longer in the cart. For example, selMap
                            // {a, b} with a new list [b, c] keeps only b.
                            List<String> ids = new ArrayList<>();
                            for (GoodsEntity entity : list) { //删除 已不在购物车列表的 id
                                ids.add(entity.get_id());
                            }
                            Iterator<Map.Entry<String, Boolean>> it = selMap.entrySet().iterator();
                            while (it.hasNext()) {
                                Map.Entry<String, Boolean> entry = it.next();
                                if (!ids.contains(entry.getKey())) {
                                    it.remove();
                                }
                            }
                        }
                        //刷新数据
                        mShoppingCartAdapter.setNewData(list);
                        // 检查显示空页面
                        checkShowEmptyView();
                        // 保持 状态
                        if (mSelectView.isSelected()) selectAll(true);
                        // 刷新价格
                        updatePrice();
                        break;
                    case "ADD": //加购成功
                        if (result.successful) {

                            // Recomputes the count and price from the goods' current num values,
                            // then redraws the rows.
                            updatePrice();//这里主要刷新价格

                            mShoppingCartAdapter.notifyDataSetChanged();

                        } else {
                            ToastUtil.show(result.message);
                        }
                        break;
                    case "DEL":   //删除商品成功

                        ToastUtil.show(result.successful ? "删除成功" : result.message);

                        if (result.successful) {

                            // The removed entity comes back in data and is removed from the list
                            // by equality, and its selection is dropped too.
                            GoodsEntity entity = (GoodsEntity) result.data;

                            //删除 数据
                            mShoppingCartAdapter.getData().remove(entity);
                            if (selMap.containsKey(entity.get_id())) {
                                selMap.remove(entity.get_id());
                            }

                            //更新价格
                            updatePrice();

                            //刷新Adapter
                            mShoppingCartAdapter.notifyDataSetChanged();

                            // 检查显示空页面
                            checkShowEmptyView();
                        }
                        break;
                    case "PRICE":
                        if (result.successful) {

                            CartPriceEntity priceEntity = (CartPriceEntity) result.data;
                            // Server-computed amount and selected quantity arrive in reply to the
                            // request made in updatePrice.
                            setPrice(priceEntity.amount, priceEntity.total_num);
                        }
                        break;
                }

            }
        });

        // 创建订单 相关
        mOrderCreateViewModel = ViewModelProviders.of(this).get(OrderCreateViewModel.class);
        mOrderCreateViewModel.mNetLiveData.observe(getLifecycleOwner(), new Observer<NetReqResult>() {
            @Override
            public void onChanged(@Nullable NetReqResult result) {

                // On success, only the first goods-change alert is shown, then the order
                // confirmation page opens.
                if (result.successful) {
                    PreOrderResultEntity resultEntity = (PreOrderResultEntity) result.data;
                    if (resultEntity.alert != null && !resultEntity.alert.isEmpty()) { // 商品变化提示

                        ToastUtil.show(resultEntity.alert.get(0));
                    }

                    OrderCreateFrag.start(mContext);
                } else {
                    ToastUtil.show(result.message);
                }
            }
        });
    }

    /**
     * 检查是否显示emptyview
     */
    private void checkShowEmptyView() {
        // Shows EMPTY_CART when no goods remain; otherwise hides the status view so the list
        // shows.
        if (mShoppingCartAdapter.getData().isEmpty()) {
            // 显示空页面
            mLoadingStatusView.setStatus(LoadingStatusView.Status.EMPTY_CART);
        } else {
            mLoadingStatusView.setVisibility(View.GONE);
        }
    }

    /**
     * 下拉刷新  刷新页面数据
     *
     * @param refreshLayout
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {

        // Pull-to-refresh reloads the cart; the LIST result calls finishRefresh.
        mShoppingCartViewModel.getCartList();
    }

    /**
     * ==============================
     * <p/>
     * 全选/全不选当前 可操作商品项
     * ==============================
     */
    public void selectAll(boolean select) {

        // Can be called before initView has built the adapter, so it returns early then.
        if (mShoppingCartAdapter == null) return;

        List<GoodsEntity> goodsEntities = mShoppingCartAdapter.getData();
        for (GoodsEntity entity : goodsEntities) {
            // Invalid goods are always dropped from the selection, whether selecting or clearing.
            if (!entity.isValidate()) { //失效状态
                selMap.remove(entity.get_id());
                continue;
            }

            if (select) {
                selMap.put(entity.get_id(), true);
            } else
                selMap.remove(entity.get_id());
        }

        mShoppingCartAdapter.notifyDataSetChanged();
    }

    // 当前 勾选
    public List<GoodsEntity> getSelectedGoods() {

        // Collects goods in list order whose id maps to true; selected ids not in the current list
        // are ignored.
        List<GoodsEntity> list = new ArrayList<>();
        List<GoodsEntity> data = mShoppingCartAdapter.getData();
        for (GoodsEntity entity : data) {
            if (selMap.containsKey(entity.get_id()) && selMap.get(entity.get_id()))
                list.add(entity);
        }
        return list;
    }

    //获取所有的商品
    public List<GoodsEntity> getGoods() {

        List<GoodsEntity> entities = new ArrayList<>();
        // Returns a new empty list before the adapter exists; otherwise it returns the adapter's
        // own list, not a copy, so callers that change it change the displayed data.
        if (mShoppingCartAdapter == null) return entities;
        return mShoppingCartAdapter.getData();
    }

    /**
     * 计算购物车商品总数量 并刷新价格
     */
    public void updatePrice() {
        List<GoodsEntity> goods = getGoods();
        // Total quantity across all goods, valid or not, is rebuilt from scratch on each call and
        // shared through the static field. For example, nums 2, 1 and 3 give 6.
        mGoodsNum = 0;
        for (GoodsEntity entity : goods) {
            mGoodsNum += entity.getNum();
        }
        //刷新首页底部的 购物车数量
        EventBus.getDefault().post(new PushEvent("CART_GOOD_UPDATE", mGoodsNum));

        // An empty cart hides the bottom bar and resets the select-all box, price text and
        // checkout count.
        bottomView.setVisibility(goods.isEmpty() ? View.GONE : View.VISIBLE);
        if (goods.isEmpty()) {
            mSelectView.setSelected(false);
            mTotalPriceView.setText(null);
            mCreateOrderView.setText("去结算(0)");
            return;
        }
        List<GoodsEntity> sels = getSelectedGoods();
        // With nothing selected the price is set locally to "0" with count 0, and no server
        // request is made.
        if (sels.isEmpty()) { // 初始化 价格
            mSelectView.setSelected(false);
            setPrice("0", 0);
            return;
        }

        // Price for the selection is fetched asynchronously; the PRICE result sets the text later.
        mShoppingCartViewModel.updatePrice(sels);

        //检查 是否 全选: invalid goods can't be selected, so only valid ones are counted
        int valid = 0;
        // Select-all is on when every valid item is selected. For example, 3 goods with 1 invalid
        // and 2 selected gives valid 2, which equals 2 selected, so it is on.
        for (GoodsEntity entity : goods) if (entity.isValidate()) valid++;
        if (!goods.isEmpty() && valid == sels.size()) {
            mSelectView.setSelected(true);
        } else {
            mSelectView.setSelected(false);
        }
    }

    /**
     * 设置 价格
     *
     * @param money 总价
     * @param total 总数量
     */
    private void setPrice(String money, int total) {
        // Builds the styled price text from the amount string, passing the two size values on to
        // SpanUtil.
        SpannableStringBuilder builder = SpanUtil.constructPrice(money, 13, 23);
        mTotalPriceView.setText(builder);
        mCreateOrderView.setText("去结算(" + total + ")");
    }

    /**
     * ======================
     * <p>按钮</p>
     * ======================
     */

    //侧滑删除 菜单
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {

            // Delete button width is 80 dp converted to pixels for the device.
            int width = DeviceUtil.dip2px(mContext, 80);

            SwipeMenuItem delItem = new SwipeMenuItem(mContext)
                    .setBackground(R.drawable.shopping_cart_item_swipe_bg)
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setTextSize(16)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

            // Each row gets a single delete item in the right swipe menu, whatever its view type.
            rightMenu.addMenuItem(delItem);
        }
    };

    //侧滑删除菜单 监听
    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int position) {

            // Closes the swipe menu before showing the confirmation, so the row is back in place
            // whether the user confirms or cancels.
            menuBridge.closeMenu();//关闭菜单

            showDelAlertDialog(mShoppingCartAdapter.getData().get(position));
        }
    };


    @OnClick({R.id.cart_sel, R.id.shopping_cart_create_order})
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.cart_sel:
                // The analytics event is logged even when the cart is empty and the tap is then
                // ignored.
                MobileEvent.onEvent("cart_selected");
                if (getGoods().isEmpty()) return;

                // Toggles the checkbox first, then applies its new state to all valid goods;
                // updatePrice then recomputes the select-all state from the real selection.
                v.setSelected(!v.isSelected());
                selectAll(v.isSelected());
                updatePrice();
                break;
            case R.id.shopping_cart_create_order: //去结算按钮
                MobileEvent.onEvent("cart_order");
                List<GoodsEntity> goods = getSelectedGoods();
                // Checkout needs at least one selected item, and then a logged-in user; without a
                // user the login screen opens and no order is made.
                if (goods == null || goods.isEmpty()) {
                    ToastUtil.show("您还未选择商品呢");
                    return;
                }
                if (UserClient.getUser() == null) {
                    LoginActivity.Companion.start(mContext);
                    return;
                }
                PreOrderEntity entity = new PreOrderEntity();
                entity.goods = goods;
                // Builds a prepay pre-order from the selected goods; the reply is handled by the
                // OrderCreateViewModel observer in registLiveData.
                entity.is_prepay = 1;

                mOrderCreateViewModel.makeOrder(entity, true);

                break;
        }
    }

    /**
     * Shared cart count, written by updatePrice and by CART_GOOD_ADD and posted as
     * CART_GOOD_UPDATE; it is static, so it holds one value for the whole process.
     */
    public static int mGoodsNum = 0;

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Resets the shared count, since the static field would otherwise keep its value after
        // this fragment is gone.
        mGoodsNum = 0;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Reapplies this screen's status bar style each time the fragment becomes visible again.
        if (!hidden) StatusBar.setStatusBar(mContext, true);
    }

    // 创建订单 相关
    private OrderCreateViewModel mOrderCreateViewModel;
}
