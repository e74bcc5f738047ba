/*
 * Drives the door-delivery order confirmation screen: it chooses a shipping address, previews
 * prices, and submits either a regular order or a group order. init takes the pending order from
 * OrderCreateViewModel and treats it as a group order when the first goods item has a group id. It
 * then shows the cached default address, or fetches the address list first when none is cached.
 * Address changes arrive as PushEvents or view-model results, refresh the header through
 * setAddress, and rerun a price preview with is_prepay true. The order button runs
 * preOrder(false), which refills the voucher ids from vouchers marked used and then submits.
 */
package com.ralrora.agriculture.ui.order.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.util.ext.ToastUtil;
import com.ralrora.agriculture.R;
import com.ralrora.agriculture.common.event.PushEvent;
import com.ralrora.agriculture.service.goods.entity.GoodsEntity;
import com.ralrora.agriculture.service.order.entity.PreGroupOrderEntity;
import com.ralrora.agriculture.service.order.entity.PreOrderEntity;
import com.ralrora.agriculture.service.user.AddressClient;
import com.ralrora.agriculture.service.user.entity.AddressEntity;
import com.ralrora.agriculture.service.user.entity.VoucherEntity;
import com.ralrora.agriculture.service.user.entity.VoucherType;
import com.ralrora.agriculture.ui.main.entity.NetReqResult;
import com.ralrora.agriculture.ui.main.fragment.AddressAddFrag;
import com.ralrora.agriculture.ui.main.fragment.AddressManagerFrag;
import com.ralrora.agriculture.ui.main.viewmodel.AddressViewModel;
import com.ralrora.agriculture.ui.order.viewmodel.OrderCreateViewModel;
import com.ralrora.agriculture.util.analysis.MobileEvent;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ToDoorFrag extends AbstractOrderFrag {
    /**
     * Null means no address; setAddress then disables the order button and the top bar, and
     * submitting is refused.
     */
    private AddressEntity mAddress;
    private AddressViewModel mAddressViewModel;

    private boolean mChangeAddress; // 再次进入页面时是否更换了地址
    private boolean mGroupOrder; // 团购订单

    @Override
    protected int getLayoutId() {
        return R.layout.order_todoor_frag;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ButterKnife.bind(this, mView);
        // These action names match the two that onEvent handles.
        addAction("ADDRESS_MANAGER_ITEM");
        addAction("ADDRESS_UPDATE");

        mOrderResult = OrderCreateViewModel.getToDoorOrderResult();
        // goods_info must hold at least one item; only the first item decides whether this is a
        // group order.
        String groupId = mOrderResult.goods_info.get(0).getGroup_id();
        if (!TextUtils.isEmpty(groupId)) {
            mGroupOrder = true;
        }

        // 1.获取地址
        mAddressViewModel = ViewModelProviders.of(this).get(AddressViewModel.class);
        mAddressViewModel.mNetReqResultLiveData
                .observe(getLifecycleOwner(), new Observer<NetReqResult>() {
                    @Override
                    public void onChanged(@Nullable NetReqResult result) {
                        // On success, updateAddress reads the default address again from
                        // AddressClient rather than from the result itself.
                        if (result.successful) {
                            updateAddress();
                        } else {
                            ToastUtil.show(result.message);
                        }
                    }
                });
        // 接口获取默认地址
        mAddress = AddressClient.getDefaultAddress();
        // When no default is cached, the observer later calls updateAddress; a cached default is
        // shown at once without running a preview.
        if (mAddress == null) mAddressViewModel.getAddressList();
        else setAddress();

        // set订单详情
        setGoodsDetail();
    }

    /**
     * A preview is only requested when an address exists, but setAddress runs either way, so the
     * empty state is shown too.
     */
    private void updateAddress() {
        mAddress = AddressClient.getDefaultAddress();

        if(mAddress != null) preOrder(true);
        setAddress();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PushEvent event) {
        if (TextUtils.equals(event.getAction(), "ADDRESS_MANAGER_ITEM")) {
            AddressEntity addressEntity = (AddressEntity) event.getData();
            // The flag is set only when an existing address is replaced by a different one; a
            // first pick from no address does not trigger the toast in onResume.
            if (mAddress != null && !TextUtils.equals(mAddress._id, addressEntity._id))
                mChangeAddress = true;

            mAddress = addressEntity;
            setAddress();
            preOrder(true);
        } else if (TextUtils.equals(event.getAction(), "ADDRESS_UPDATE")) {
            // Refetches the list, and the result then flows through the observer into
            // updateAddress.
            mAddressViewModel.getAddressList();
        }
    }

    @OnClick({R.id.oc_btn_order, R.id.oc_topbar, R.id.btn_add_address})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.oc_topbar:
                // setAddress disables the top bar while there is no address, so this is normally
                // reached with a non-null mAddress.
                AddressManagerFrag.start(mContext, mAddress);
                break;
            case R.id.btn_add_address:
                MobileEvent.onEvent("purchase_todoor_address");
                AddressAddFrag.start(mContext);
                break;
            case R.id.oc_btn_order:
                MobileEvent.onEvent("purchase_order_btn");
                preOrder(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toast shows once after returning from address selection, because the flag is reset
        // right away.
        if (mChangeAddress) ToastUtil.show("更换地址成功");
        mChangeAddress = false;
    }

    /**
     * 查询预计算
     */
    @Override
    protected void preOrder(boolean is_prepay) {
        // requestParam is changed in place, so voucher ids chosen here persist into later calls
        // that pass is_prepay true.
        PreOrderEntity requestParam = mOrderResult.requestParam;
        if (!is_prepay) { // 只有制定订单时重选优惠券
            List<VoucherEntity> vouchers = mOrderResult.voucher;
            // Both ids are cleared before the scan, so they stay empty when no voucher is used. If
            // several vouchers of one kind are used, the last wins. For example, [A freight used,
            // B other used, C unused] gives freight A and voucher B.
            requestParam.voucher_id = "";
            requestParam.freight_voucher_id = "";
            if (vouchers != null && !vouchers.isEmpty()) {
                for (VoucherEntity ve : vouchers) {
                    if (ve.used == 1) {
                        if (ve.getVoucherType() == VoucherType.YUNFEI) {
                            requestParam.freight_voucher_id = ve._id;
                        } else {
                            requestParam.voucher_id = ve._id;
                        }
                    }
                }
            }
        }
        // isCoupon is false here, so this either previews or places the order, never a coupon
        // recalculation.
        preOrder(is_prepay, requestParam.voucher_id, requestParam.freight_voucher_id, false);
    }

    /**
     * A preview (is_prepay true) may run without an address; an actual order (false) needs one.
     */
    private void preOrder(boolean is_prepay, String voucher_id, String freight_voucher_id, boolean isCoupon) {
        if (!is_prepay && mAddress == null) {
            ToastUtil.show("请新建一个收货地址");
            return;
        }
        showLoadingDialog();

        // A group order sends only the first goods item and its quantity, while a regular order
        // sends the whole goods list.
        if (mGroupOrder) {
            PreGroupOrderEntity pge = new PreGroupOrderEntity();
            GoodsEntity ge = mOrderResult.goods_info.get(0);
            pge.goods_id = ge.get_id();
            pge.group_id = ge.getGroup_id();

            // 1 requests a price preview and 0 places the order.
            pge.is_prepay = is_prepay ? 1 : 0;
            pge.num = ge.getNum();
            if (mAddress != null) pge.user_addr_id = mAddress._id;
            pge.voucher_id = voucher_id;
            pge.freight_voucher_id = freight_voucher_id;
            // The hash from the earlier result is passed back with this request.
            pge.prepay_hash = mOrderResult.prepay_hash;

            // Coupon requests come from makeCouponOrder and go to couponPrice instead of creating
            // an order.
            if (isCoupon) {
                mOrderCreateViewModel.couponPrice(pge);
            } else {
                mOrderCreateViewModel.makeGroupOrder(pge);
            }
        } else {
            PreOrderEntity orderParam = new PreOrderEntity();
            orderParam.is_prepay = is_prepay ? 1 : 0;
            orderParam.goods = mOrderResult.goods_info;
            if (mAddress != null) orderParam.user_addr_id = mAddress._id;

            orderParam.voucher_id = voucher_id;
            orderParam.freight_voucher_id = freight_voucher_id;
            orderParam.prepay_hash = mOrderResult.prepay_hash;

            if (isCoupon) {
                mOrderCreateViewModel.couponPrice(orderParam);
            } else {
                mOrderCreateViewModel.makeOrder(orderParam);
            }
        }
    }

    /**
     * 修改地址信息
     */
    private void setAddress() {
        final boolean noAddress = mAddress == null;
        btn_order.setEnabled(!noAddress);
        if (noAddress) {
            tv_contact.setVisibility(View.INVISIBLE);
            tv_address.setVisibility(View.INVISIBLE);
            btn_addAddress.setVisibility(View.VISIBLE);
            topBar.setEnabled(false);
        } else {
            tv_contact.setVisibility(View.VISIBLE);
            tv_address.setVisibility(View.VISIBLE);
            btn_addAddress.setVisibility(View.GONE);
            topBar.setEnabled(true);
            // Name and mobile are joined by a single space.
            tv_contact.setText(mAddress.name + " " + mAddress.mobile);
            tv_address.setText(mAddress.getFullAddress());
        }
    }

    @Override
    protected void makeCouponOrder(String selectVoucherId, String selectYfdVoucherId) {
        // A coupon reselection is always a preview. The chosen ids are passed straight through and
        // requestParam is not touched.
        preOrder(true, selectVoucherId, selectYfdVoucherId, true);
    }

    @Override
    protected void updateResultInfo() {
        // Redraws the goods details after the order result has been updated.
        setGoodsDetail();
    }
}
