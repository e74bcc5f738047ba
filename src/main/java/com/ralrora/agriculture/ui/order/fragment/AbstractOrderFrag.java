/*
 * Renders a pre-order result on the checkout screen and lets the user pick vouchers, with
 * subclasses supplying the requests through preOrder, makeCouponOrder and updateResultInfo. Every
 * network reply arrives through the view model's mNetLiveData, observed in onCreate. A
 * CREATE_ORDER reply either jumps to the pay page or becomes the displayed order in mOrderResult.
 * A COUPON_PRICE reply becomes a trial result in couponOrderResult, which the voucher dialog's
 * confirm button copies into mOrderResult. The four voucher lists are shared in place between
 * initVoucherData, makeOrder and the dialog's adapter, and setGoodsDetail needs mOrderResult set
 * before it runs.
 */
package com.ralrora.agriculture.ui.order.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.util.ext.ToastUtil;
import com.android.util.os.DeviceUtil;
import com.anroid.base.SimpleFrag;
import com.blankj.utilcode.util.SpanUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jakewharton.rxbinding2.view.RxView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.ralrora.agriculture.R;
import com.ralrora.agriculture.common.ui.AlertDialogView;
import com.ralrora.agriculture.common.ui.BottomInDialog;
import com.ralrora.agriculture.common.ui.LoadingStatusView;
import com.ralrora.agriculture.service.base.HttpResponseException;
import com.ralrora.agriculture.service.goods.entity.GoodsEntity;
import com.ralrora.agriculture.service.order.entity.PreOrderResultEntity;
import com.ralrora.agriculture.service.user.entity.VoucherEntity;
import com.ralrora.agriculture.ui.main.entity.NetReqResult;
import com.ralrora.agriculture.ui.order.adapter.OrderCreateGoodsListAdapter;
import com.ralrora.agriculture.ui.order.adapter.OrderVoucherListAdapter;
import com.ralrora.agriculture.ui.order.viewmodel.OrderCreateViewModel;
import com.ralrora.agriculture.util.GlideUtil;
import com.ralrora.agriculture.util.SpanUtil;
import com.ralrora.agriculture.util.analysis.MobileEvent;

import common.widget.dialog.EffectDialogBuilder;
import common.widget.dialog.loading.LoadingDialog;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Describe：订购页
 */
public abstract class AbstractOrderFrag extends SimpleFrag {

    @BindView(R.id.img_goods_item_icon)
    RoundedImageView img_goods;
    /**
     * 商品详情
     */
    @BindView(R.id.order_tv_producedetail)
    LinearLayout ll_description;
    /**
     * Thumbnail row used when there are two or more goods; ll_single_goods is used instead for
     * exactly one.
     */
    @BindView(R.id.order_ll_produces)
    LinearLayout ll_goods;
    @BindView(R.id.order_img_product)
    RoundedImageView img_goods1;
    @BindView(R.id.order_img_product1)
    RoundedImageView img_goods2;
    @BindView(R.id.order_img_product2)
    RoundedImageView img_goods3;
    @BindView(R.id.order_img_product3)
    RoundedImageView img_goods4;
    @BindView(R.id.ll_more)
    LinearLayout ll_more;
    @BindView(R.id.scrollview)
    ScrollView scrollView;
    /**
     * tv_num and tv_single_num receive the same count span, so whichever goods layout is visible
     * shows it.
     */
    @BindView(R.id.tv_num)
    TextView tv_num;
    //单个商品
    @BindView(R.id.order_ll_single_produce)
    ConstraintLayout ll_single_goods;
    @BindView(R.id.tv_single_num)
    TextView tv_single_num;
    //商品名称
    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.oc_totalprice)
    TextView mTotalPriceView;//总价

    @BindView(R.id.btn_add_address)
    TextView btn_addAddress;

    @BindView(R.id.order_tv_address)
    TextView tv_address;
    @BindView(R.id.order_tv_contact)
    TextView tv_contact;

    //通用部分
    @BindView(R.id.oc_topbar)
    View topBar;
    @BindView(R.id.oc_btn_order)
    View btn_order;
    //配送费用
    @BindView(R.id.order_tv_freight)
    TextView tv_distributionPrice;
    //优惠价格
    @BindView(R.id.oc_reducePrice)
    TextView tv_reducePrice;
    //优惠价格框
    @BindView(R.id.item_coupons_price_hint)
    TextView tv_reducePrice_hint;
    //优惠券
    @BindView(R.id.item_coupons_price)
    TextView tv_couponsPrice;
    //总支付价格
    @BindView(R.id.item_total_price)
    TextView tv_totalPrice;

    /**
     * The order currently on screen; replaced by a prepay CREATE_ORDER reply or by the coupon
     * dialog's confirm button, and read by setGoodsDetail, getGoodsCount, showGoodsList and
     * showCoupon.
     */
    protected PreOrderResultEntity mOrderResult;
    protected OrderCreateViewModel mOrderCreateViewModel;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewModelProviders.of(this) scopes the view model to this fragment, so it outlives
        // configuration changes of the fragment.
        mOrderCreateViewModel = ViewModelProviders.of(this).get(OrderCreateViewModel.class);
        mOrderCreateViewModel.mNetLiveData.observe(getLifecycleOwner(), new Observer<NetReqResult>() {
            @Override
            public void onChanged(@Nullable NetReqResult netReqResult) {
                // Every reply, failed or successful, first closes the loading dialog opened before
                // the request.
                dismissDialog();
                if (!netReqResult.successful) {
                    if (netReqResult.data != null && netReqResult.data instanceof HttpResponseException) {
                        HttpResponseException exception = (HttpResponseException) netReqResult.data;
                        // Result code 450101 is handled once: needReorder blocks a second
                        // re-price, so a repeat 450101 before a prepay reply falls through to the
                        // toast. preOrder(true) requests fresh prices while the dialog tells the
                        // user.
                        if (!needReorder && exception.resultCode == 450101) {
                            needReorder = true;
                            preOrder(true);
                            showReorderDialog();
                            return;
                        }
                    }
                    ToastUtil.show(netReqResult.message);
                    return;
                }
                // On success the data is cast to PreOrderResultEntity whatever the tag, so both
                // tags must carry that type.
                PreOrderResultEntity orderResultEntity = (PreOrderResultEntity) netReqResult.data;
                // Only a successful prepay reply (is_prepay 1) clears needReorder, re-arming the
                // 450101 handling for the next failure.
                if (orderResultEntity.requestParam.is_prepay == 1 && needReorder) {
                    needReorder = false;
                }
                switch (netReqResult.tag) {
                    case "CREATE_ORDER":
                        //非预定模式，跳转至支付页面支付
                        if (orderResultEntity.requestParam.is_prepay == 0) {
                            OrderPayFrag.start(mContext, orderResultEntity.id, orderResultEntity.amount);
                            getActivity().finish();
                        } else {
                            //预定模式，设置支付信息
                            mOrderResult = orderResultEntity;
                            updateResultInfo();
                        }
                        break;
                    // A re-price after a voucher tap; it feeds the voucher dialog and does not
                    // touch mOrderResult until the user confirms.
                    case "COUPON_PRICE":
                        couponPriceResult(orderResultEntity);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * True between a 450101 failure and the next successful prepay reply.
     */
    private boolean needReorder;

    /**
     * A single-button notice; the button has no action wired here.
     */
    private void showReorderDialog() {
        AlertDialogView alertDialogView = new AlertDialogView(mContext)
                .setContent("商品信息已改变，请重新下单")
                .setSingleBtn("确定");
        new EffectDialogBuilder(mContext)
                .setContentView(alertDialogView).show();
    }

    /**
     * Asks the subclass to price the order again; the 450101 path passes true.
     */
    protected abstract void preOrder(boolean recalculate);//重新获取价格

    /**
     * Fills the page from mOrderResult, which must be set and hold a goods_info list with at least
     * one entry. The default switch branch reads indexes 0 to 3, so it expects four or more goods.
     */
    protected void setGoodsDetail() {
        List<GoodsEntity> produceList = mOrderResult.goods_info;
        //价格
        if (!TextUtils.isEmpty(mOrderResult.total_price)) {
            // Empty prices show as "¥ -" rather than a bare currency sign.
            tv_totalPrice.setText("¥" + mOrderResult.total_price);
        } else {
            tv_totalPrice.setText("¥ -");
        }

        if (!TextUtils.isEmpty(mOrderResult.trans_price)) {
            tv_distributionPrice.setText("¥" + mOrderResult.trans_price);
        } else {
            tv_distributionPrice.setText("¥ -");
        }

        String reducePrice = mOrderResult.reduce_price;
        // A non-empty reduce_price must parse as a float. For example "0.00" parses to 0 and
        // clears the text, while "5" shows "已优惠¥5".
        if (TextUtils.isEmpty(reducePrice) || Float.valueOf(reducePrice) == 0) {
            tv_reducePrice.setText(null);
        } else {
            tv_reducePrice.setText("已优惠¥" + reducePrice);
        }

        // The goods count picks the layout: one shows a single row with title, two or three fill
        // that many thumbnails, and four or more fill all four slots.
        switch (produceList.size()) {
            case 1:
                ll_goods.setVisibility(View.GONE);
                ll_single_goods.setVisibility(View.VISIBLE);
                //加载图片
                GlideUtil.loadPic(img_goods, produceList.get(0).getMini_pic(), R.drawable.default_goods, R.drawable.default_goods);
                tv_title.setText(produceList.get(0).getName());
                setGoodsCount();
                break;
            // Slots three and four are hidden explicitly, since the same views are reused when a
            // later result has fewer goods.
            case 2:
                ll_goods.setVisibility(View.VISIBLE);
                ll_single_goods.setVisibility(View.GONE);
                GlideUtil.loadPic(img_goods1, produceList.get(0).getMini_pic(), R.drawable.default_goods, R.drawable.default_goods);
                GlideUtil.loadPic(img_goods2, produceList.get(1).getMini_pic(), R.drawable.default_goods, R.drawable.default_goods);
                setGoodsCount();
                img_goods3.setVisibility(View.GONE);
                img_goods4.setVisibility(View.GONE);
                break;
            case 3:
                img_goods3.setVisibility(View.VISIBLE);
                img_goods4.setVisibility(View.GONE);
                ll_goods.setVisibility(View.VISIBLE);
                ll_single_goods.setVisibility(View.GONE);
                GlideUtil.loadPic(img_goods1, produceList.get(0).getMini_pic(), R.drawable.default_goods, R.drawable.default_goods);
                GlideUtil.loadPic(img_goods2, produceList.get(1).getMini_pic(), R.drawable.default_goods, R.drawable.default_goods);
                GlideUtil.loadPic(img_goods3, produceList.get(2).getMini_pic(), R.drawable.default_goods, R.drawable.default_goods);
                setGoodsCount();
                break;
            default:
                img_goods3.setVisibility(View.VISIBLE);
                img_goods4.setVisibility(View.VISIBLE);
                ll_single_goods.setVisibility(View.GONE);
                GlideUtil.loadPic(img_goods1, produceList.get(0).getMini_pic(), R.drawable.default_goods, R.drawable.default_goods);
                GlideUtil.loadPic(img_goods2, produceList.get(1).getMini_pic(), R.drawable.default_goods, R.drawable.default_goods);
                GlideUtil.loadPic(img_goods3, produceList.get(2).getMini_pic(), R.drawable.default_goods, R.drawable.default_goods);
                GlideUtil.loadPic(img_goods4, produceList.get(3).getMini_pic(), R.drawable.default_goods, R.drawable.default_goods);
                ll_goods.setVisibility(View.VISIBLE);
                setGoodsCount();
                break;
        }

        //判断是否到界限
        if (produceList.size() >= 4) {
            // Four 68dp thumbnails less 10dp are compared with 75% of the screen width minus 50dp.
            // At density 2 that is 524px. On a 1080px screen the limit is 735 and all four stay;
            // on a 720px screen the limit is 465 and the fourth is hidden.
            int totalWith = DeviceUtil.dip2px(mContext, 68) * 4 - DeviceUtil.dip2px(mContext, 10);
            double limitWith = (DeviceUtil.getScreenWidthPx(mContext) - DeviceUtil.dip2px(mContext, 50)) * 0.75;
            if (totalWith > limitWith) {
                img_goods4.setVisibility(View.GONE);
            }
        }

        // The payable amount is rendered through SpanUtil with the two sizes given.
        mTotalPriceView.setText(SpanUtil.constructPrice(mOrderResult.amount, 15, 18));

        //优惠券展示
        List<VoucherEntity> voucherList = mOrderResult.voucher;
        // Both voucher views start hidden, and exactly one of them is made visible below, so a
        // re-render never leaves a stale one showing.
        tv_couponsPrice.setVisibility(View.GONE);
        tv_reducePrice_hint.setVisibility(View.GONE);
        // Only entries with usable equal to 1 are counted.
        int usableSize = 0;
        if (voucherList != null && !voucherList.isEmpty()) {
            //统计可用优惠券数量
            for (VoucherEntity entity : voucherList) {
                if (entity.usable == 1) {
                    usableSize += 1;
                }
            }
        }
        if (voucherList == null || voucherList.isEmpty() || usableSize == 0) {
            tv_reducePrice_hint.setVisibility(View.VISIBLE);
            tv_reducePrice_hint.setText("暂无可用");
            if (this instanceof ToDoorFrag && TextUtils.isEmpty(mOrderResult.requestParam.user_addr_id)) {
                //上门体验，没有地址的情况
                tv_reducePrice_hint.setText("选择地址后使用优惠券");
            }
        } else {
            // Here only an empty string or exactly "0" counts as no discount. In that case the
            // hint invites the user to pick one of the usable vouchers.
            if (TextUtils.isEmpty(reducePrice) || TextUtils.equals(reducePrice, "0")) {
                tv_reducePrice_hint.setVisibility(View.VISIBLE);
                tv_reducePrice_hint.setText("有" + usableSize + "张可使用优惠券");
                // setCompoundDrawables uses the drawable's bounds as they are, so they are set to
                // the intrinsic size first.
                Drawable drawable = getResources().getDrawable(R.drawable.arrow_right_gray);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                tv_reducePrice_hint.setCompoundDrawables(null, null, drawable, null);
                tv_reducePrice_hint.setCompoundDrawablePadding(DeviceUtil.dip2px(mContext, 5));
            } else {
                tv_couponsPrice.setVisibility(View.VISIBLE);
                tv_couponsPrice.setText("优惠" + reducePrice + "元");
            }
        }

        // Scrolls back to the top after the content is re-filled.
        scrollView.fullScroll(ScrollView.FOCUS_UP);
        // throttleFirst passes the first click and drops further clicks within 1500ms, so a double
        // tap opens the goods list only once.
        RxView.clicks(ll_more).throttleFirst(1500, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        showGoodsList();
                    }
                });
        RxView.clicks(ll_description).throttleFirst(1500, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        showGoodsList();
                    }
                });
    }

    /**
     * Builds "共计N件" with the number in dark bold and the words in grey, all at 12dp.
     */
    private void setGoodsCount() {
        SpannableStringBuilder span = new SpanUtils()
                .append("共计").setFontSize(12, true).setForegroundColor(Color.parseColor("#848487"))
                .append(getGoodsCount() + "").setFontSize(12, true).setForegroundColor(Color.parseColor("#131413")).setBold()
                .append("件").setFontSize(12, true).setForegroundColor(Color.parseColor("#848487"))
                .create();
        tv_num.setText(span);
        tv_single_num.setText(span);
    }

    /**
     * Sums each entry's getNum rather than counting entries. For example, two entries with nums 3
     * and 1 give 4; a null or empty list gives 0.
     */
    protected int getGoodsCount() {
        List<GoodsEntity> produceList = mOrderResult.goods_info;
        int count = 0;
        if (produceList != null && !produceList.isEmpty()) {
            for (GoodsEntity entity : produceList) {
                count += entity.getNum();
            }
        }
        return count;
    }

    //显示完整商品列表的dialog
    BottomInDialog goodListDialog;

    /**
     * The dialog is built once, from mOrderResult at that moment; later calls show the same
     * dialog, so its list and count are not rebuilt.
     */
    protected void showGoodsList() {
        MobileEvent.onEvent("purchase_goods");
        if (goodListDialog != null) {
            goodListDialog.show();
            return;
        }
        List<GoodsEntity> goodsEntityList = mOrderResult.goods_info;
        goodListDialog = new BottomInDialog(getContext());
        // Inflated with no parent because the dialog becomes its container through setContentView.
        View contentView = getLayoutInflater().inflate(R.layout.order_create_goods_list, null);
        ((TextView) contentView.findViewById(R.id.goods_count)).setText("共" + (getGoodsCount()) + "件");
        contentView.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goodListDialog.dismiss();
            }
        });
        RecyclerView goodList = contentView.findViewById(R.id.goods_list);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.list_divider_line));
        goodList.addItemDecoration(dividerItemDecoration);
        OrderCreateGoodsListAdapter goodsListAdapter = new OrderCreateGoodsListAdapter(goodsEntityList);
        goodList.setLayoutManager(new LinearLayoutManager(getContext()));
        goodList.setAdapter(goodsListAdapter);
        goodListDialog.setContentView(contentView);
        goodListDialog.show();
    }

    private LoadingDialog mLoadingDialog;

    /**
     * A hidden dialog is shown again, and one still showing stays; only when none exists is one
     * created.
     */
    protected void showLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog.showCancelableDialog(mContext, getString(R.string.loading_wait));
        } else {
            mLoadingDialog.show();
        }
    }

    /**
     * Runs on every network reply and does nothing if no loading dialog was ever created.
     */
    protected void dismissDialog() {
        if (mLoadingDialog != null) mLoadingDialog.dismiss();
    }

    /**
     * Called after mOrderResult has been replaced, so the subclass can redraw from it.
     */
    protected abstract void updateResultInfo();

    //-----------------------------------------优惠券部分----------------------------------------------
    /*
     * 以下为优惠券部分
     * */
    private boolean tab_usable = true; //true:可用优惠券标签,false:不可用优惠券标签
    /**
     * Makes the first non-zero price text in the dialog use the recommended-offer wording; it is
     * cleared after that for the fragment's lifetime.
     */
    private boolean showFirstRecommendCoupon = true;
    BottomInDialog bottomInDialog;
    OrderVoucherListAdapter voucherListAdapter;
    /**
     * These lists are cleared and refilled in place and never reassigned. The adapter holds
     * usableList or disableList directly, so notifyDataSetChanged is enough to show new contents.
     */
    List<VoucherEntity> usableList = new ArrayList<>(); //可用优惠券,优惠券列表
    List<VoucherEntity> transVoucherList = new ArrayList<>(); //可用转运费券
    List<VoucherEntity> normalVoucherList = new ArrayList<>(); //可用优惠券
    List<VoucherEntity> disableList = new ArrayList<>(); //不可用优惠券,转运费券
    /**
     * The voucher tapped last, read by makeOrder.
     */
    VoucherEntity voucherEntity; //选择的券
    /**
     * Null until the coupon dialog is first built, and setVoucherDialogPrice does nothing until
     * then.
     */
    TextView dialog_tv_couponPrice;
    /**
     * The re-priced result from the latest COUPON_PRICE reply. showCoupon resets it to null, so
     * confirming without a new reply leaves mOrderResult unchanged.
     */
    PreOrderResultEntity couponOrderResult;

    //分析所有优惠券,创建四个集合,usableList:可用优惠券和转运费券;transVoucherList:可用转运费券;normalVoucherList:可用普通优惠券;disableList:不可用优惠券和转运费券
    private void initVoucherData(List<VoucherEntity> list) {
        // Sorts vouchers by usable and then by type, with 4 as transport-fee vouchers and any
        // other type as normal vouchers; unusable ones go to disableList. The list passed in must
        // not be null.
        usableList.clear();
        transVoucherList.clear();
        normalVoucherList.clear();
        disableList.clear();
        boolean normalUsed = false; //普通优惠券是否已使用
        boolean transUsed = false; //转运费券是否已使用
        for (VoucherEntity entity : list) {
            if (entity.usable == 1) { //可用优惠券
                usableList.add(entity);
                if (entity.type == 4) { //转运费券
                    transVoucherList.add(entity);
                    if (entity.used == 1) {
                        transUsed = true;
                    }
                } else { //其它优惠券
                    normalVoucherList.add(entity);
                    if (entity.used == 1) {
                        normalUsed = true;
                    }
                }
                // Within a group holding a used voucher, used ones end up checked and enabled and
                // the rest disabled. For example, normal A with used 1 and B with used 0 gives A
                // checked and B disabled. With no used voucher, the loops below leave the whole
                // group enabled and unchecked.
                entity.disabled = (entity.used != 1);
                entity.checked = entity.used == 1;
            } else {
                disableList.add(entity);
            }
        }
        //未使用时,所有券都可选
        if (!normalUsed) {
            for (VoucherEntity entity : normalVoucherList) {
                entity.checked = false;
                entity.disabled = false;
            }
        }
        if (!transUsed) {
            for (VoucherEntity entity : transVoucherList) {
                entity.checked = false;
                entity.disabled = false;
            }
        }
    }

    //设置弹窗中的价格,同时设置标题
    private void setVoucherDialogPrice(String rePrice) {
        if (dialog_tv_couponPrice == null)
            return;
        // A non-empty, non-zero reduction counts the usable vouchers whose used equals 1. For
        // example, "12.5" with two used shows "已选择2张优惠券，共优惠 ¥12.5 元"; otherwise the text asks the
        // user to choose.
        if (!TextUtils.isEmpty(rePrice) && Float.valueOf(rePrice) != 0) {
            int size = 0;
            for (VoucherEntity entity : usableList) {
                if (entity.used == 1) {
                    size += 1;
                }
            }
            int textColor = getColor(R.color.c_131413);
            int light_color = getColor(R.color.high_light_color);
            SpannableStringBuilder span = null;
            if (showFirstRecommendCoupon) {
                span = new SpanUtils()
                        .append("已选中推荐优惠，使用优惠券" + size + "张，共优惠 ")
                        .setFontSize(11, true).setForegroundColor(textColor)
                        .append("¥" + rePrice).setFontSize(11, true).setForegroundColor(light_color)
                        .append(" 元").setFontSize(11, true).setForegroundColor(textColor)
                        .create();
            } else {
                span = new SpanUtils()
                        .append("已选择" + size + "张优惠券，共优惠 ")
                        .setFontSize(11, true).setForegroundColor(textColor)
                        .append("¥" + rePrice).setFontSize(11, true).setForegroundColor(light_color)
                        .append(" 元").setFontSize(11, true).setForegroundColor(textColor)
                        .create();
            }
            // Cleared only after a non-zero reduction has been shown, so an empty first opening
            // keeps the recommended wording for later.
            showFirstRecommendCoupon = false;
            dialog_tv_couponPrice.setText(span);
        } else {
            dialog_tv_couponPrice.setText("请选择优惠券");
        }
    }

    /**
     * Bound to the coupon price view; it opens nothing when the order has no vouchers.
     */
    @OnClick({R.id.item_coupons_price})
    public void showCoupon(View view) {
        if (mOrderResult.voucher == null || mOrderResult.voucher.isEmpty()) {
            return;
        }
        MobileEvent.onEvent("purchase_coupon");
        // Rebuilding from mOrderResult discards any selection that was not confirmed on the
        // previous opening.
        initVoucherData(mOrderResult.voucher);
        couponOrderResult = null;
        // The dialog is built once and reused; since initVoucherData refilled the shared lists, a
        // notify and the counts and price of the current order are enough to show the new state.
        if (bottomInDialog != null) {
            voucherListAdapter.notifyDataSetChanged();
            ((TextView) bottomInDialog.findViewById(R.id.tv_usable)).setText("可用优惠券(" + usableList.size() + "张)");
            ((TextView) bottomInDialog.findViewById(R.id.tv_disable)).setText("不可用优惠券(" + disableList.size() + "张)");
            // The tab chosen on the previous opening is kept, since tab_usable is not reset here.
            setVoucherDialogPrice(mOrderResult.reduce_price);
            bottomInDialog.show();
        } else {
            bottomInDialog = new BottomInDialog(mContext);
            //初始化布局
            View couponView = LayoutInflater.from(mContext).inflate(R.layout.order_create_coupon_layout, null);
            TextView tv_usable = couponView.findViewById(R.id.tv_usable);
            tv_usable.setText("可用优惠券(" + usableList.size() + "张)");
            TextView tv_disable = couponView.findViewById(R.id.tv_disable);
            tv_disable.setText("不可用优惠券(" + disableList.size() + "张)");
            View line_usable = couponView.findViewById(R.id.tv_usable_line);
            View line_disable = couponView.findViewById(R.id.tv_disable_line);
            dialog_tv_couponPrice = couponView.findViewById(R.id.tv_coupon_price);
            // dialog_tv_couponPrice is assigned just above, so this call is not skipped by its
            // null check.
            setVoucherDialogPrice(mOrderResult.reduce_price);
            RecyclerView couponList = couponView.findViewById(R.id.coupon_list);
            ///设置列表数据
            couponList.setLayoutManager(new LinearLayoutManager(getContext()));
            DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
            itemDecoration.setDrawable(getResources().getDrawable(R.drawable.home_recommend_list_divider));
            couponList.addItemDecoration(itemDecoration);
            // The adapter starts on the shared usableList, which showCoupon and couponPriceResult
            // refill in place.
            voucherListAdapter = new OrderVoucherListAdapter(R.layout.order_create_coupons_item, usableList);
            couponList.setAdapter(voucherListAdapter);
            LoadingStatusView statusView = new LoadingStatusView(mContext);
            //设置空视图
            voucherListAdapter.setEmptyView(statusView);
            voucherListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter quickAdapter, View view, int position) {
                    // Taps in the unusable tab are ignored, so the position below always indexes
                    // usableList.
                    if (!tab_usable) { //如果不可用,不响应事件
                        return;
                    }
                    voucherEntity = usableList.get(position);
                    // makeOrder decides the voucher ids and asks the subclass to re-price; the
                    // reply returns as COUPON_PRICE.
                    makeOrder();
                }
            });
            //确定按钮
            TextView btn_ok = couponView.findViewById(R.id.btn_sure);
            btn_ok.setEnabled(true);
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobileEvent.onEvent("purchase_coupon_sure");
                    bottomInDialog.dismiss();
                    // The dialog always closes, but the order changes only if a COUPON_PRICE reply
                    // arrived since it opened.
                    if (couponOrderResult == null) {
                        return;
                    }
                    mOrderResult = couponOrderResult;
                    updateResultInfo();
                }
            });
            couponView.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomInDialog.dismiss();
                }
            });
            //选中可使用优惠券标签
            tv_usable.setSelected(true);
            line_usable.setVisibility(View.VISIBLE);
            couponView.findViewById(R.id.tab_userable).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobileEvent.onEvent("purchase_coupon_tab1");
                    // Each tab swaps the adapter between the two shared lists. The confirm button
                    // is hidden on the unusable tab because nothing there can be chosen.
                    tab_usable = true;
                    tv_usable.setSelected(true);
                    line_usable.setVisibility(View.VISIBLE);
                    tv_disable.setSelected(false);
                    line_disable.setVisibility(View.INVISIBLE);
                    voucherListAdapter.setNewData(usableList);
                    voucherListAdapter.showUnsableCoupon(false);
                    btn_ok.setVisibility(View.VISIBLE);
                }
            });
            //选中不可使用优惠券标签
            couponView.findViewById(R.id.tab_disable).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobileEvent.onEvent("purchase_coupon_tab2");
                    tab_usable = false;
                    tv_usable.setSelected(false);
                    line_usable.setVisibility(View.INVISIBLE);
                    tv_disable.setSelected(true);
                    line_disable.setVisibility(View.VISIBLE);
                    voucherListAdapter.setNewData(disableList);
                    voucherListAdapter.showUnsableCoupon(true);
                    btn_ok.setVisibility(View.GONE);
                }
            });

            bottomInDialog.setContentView(couponView);
            bottomInDialog.show();
        }
    }

    /**
     * Works out the pair of voucher ids for a re-price, with at most one checked voucher per
     * group. Tapping a checked voucher leaves its id empty, which deselects it. Tapping an
     * unchecked one while another in its group is checked is refused with a toast. The checked
     * voucher of the other group is carried over; for example, with normal A checked, tapping
     * transport T gives couponId A and transId T.
     */
    private void makeOrder() {
        String couponId = "";
        String transId = "";
        boolean currentChecked = voucherEntity.checked; //记录原始状态
        if (voucherEntity.type == 4) { //转运费券
            if (!currentChecked) { //选中
                for (VoucherEntity entity : transVoucherList) {
                    if (entity.checked) { //已经选中转运费券，不可用
                        ToastUtil.show("请先取消已勾选运费券再选择");
                        return;
                    }
                }
                transId = voucherEntity._id;
            }

            for (VoucherEntity entity : normalVoucherList) {
                if (entity.checked) {
                    couponId = entity._id;
                    break;
                }
            }
        } else { //普通优惠券
            if (!currentChecked) { //选中
                for (VoucherEntity entity : normalVoucherList) {
                    if (entity.checked) { //已经选中优惠券,不可用
                        ToastUtil.show("请先取消已勾选优惠券再选择");
                        return;
                    }
                }
                couponId = voucherEntity._id;
            }
            for (VoucherEntity entity : transVoucherList) {
                if (entity.checked) {
                    transId = entity._id;
                    break;
                }
            }
        }
        // An empty id means no voucher of that kind is applied.
        makeCouponOrder(couponId, transId);
    }

    /**
     * 根据所选优惠券重新下单
     */
    protected abstract void makeCouponOrder(String coupon_id, String trans_coupon_id);

    //设置优惠券数据与优惠结果
    protected void couponPriceResult(PreOrderResultEntity resultEntity) {
        // The reply's voucher list, with its used flags, redefines the checked states. This path
        // relies on showCoupon having already created the dialog's adapter.
        couponOrderResult = resultEntity;
        initVoucherData(resultEntity.voucher);
        refreshDialog(resultEntity);
    }

    //刷新优惠券弹窗
    private void refreshDialog(PreOrderResultEntity resultEntity) {
        // couponOrderResult was just set by couponPriceResult, so the price text always updates
        // from the reply here.
        if (couponOrderResult != null) {
            setVoucherDialogPrice(resultEntity.reduce_price);
        }
        // The shared lists were refilled in place, so a notify redraws the checked and disabled
        // states.
        voucherListAdapter.notifyDataSetChanged();
    }

    //-----------------------------------------优惠券部分----------------------------------------------

}
