/*
 * Runs the pick-up-at-store order form. On init it takes the first store from the view model's
 * list when a location fix exists, and fills the name and phone with saved values. The phone is
 * checked when the field loses focus and after typing pauses, and the order button is enabled only
 * while the phone is valid and a store is chosen. A PushEvent with action "STORE_SELECT" replaces
 * the store and sends a prepay request to refresh prices. The order button gathers the used
 * vouchers, checks the store, phone and name, saves the contact details, then sends a
 * PreOrderEntity to the view model's makeOrder, while coupon recalculation goes to couponPrice.
 */
package com.ralrora.agriculture.ui.order.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.util.ext.ToastUtil;
import com.android.util.text.StringUtil;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.ralrora.agriculture.R;
import com.ralrora.agriculture.common.event.PushEvent;
import com.ralrora.agriculture.common.location.LocationService;
import com.ralrora.agriculture.service.order.OrderClient;
import com.ralrora.agriculture.service.order.entity.PreOrderEntity;
import com.ralrora.agriculture.service.order.entity.StoreEntity;
import com.ralrora.agriculture.service.user.entity.VoucherEntity;
import com.ralrora.agriculture.service.user.entity.VoucherType;
import com.ralrora.agriculture.ui.order.viewmodel.OrderCreateViewModel;
import com.ralrora.agriculture.util.PatternUtil;
import com.ralrora.agriculture.util.analysis.MobileEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ToStoreFrag extends AbstractOrderFrag {

    @BindView(R.id.tv_picktime)
    TextView tv_pickTime;
    @BindView(R.id.et_user)
    TextView et_user;
    @BindView(R.id.et_phone)
    TextView et_phone;

    /**
     * Result of the latest phone check. checkPhone (with a toast) and checkPhoneStr (silent) write
     * it, and changeBtnStatus reads it, so the button stays disabled until a check passes.
     */
    private boolean isValidatePhone;

    /**
     * Chosen pick-up store. It stays null until a location fix and a non-empty list supply one, or
     * until a store-select event delivers one.
     */
    private StoreEntity mStoreAddress;

    /**
     * Set only when an event replaces an existing store with a different id. onResume shows one
     * toast for it and then clears it.
     */
    private boolean mChangeAddress;

    @Override
    protected void init(Bundle savedInstanceState) {
        ButterKnife.bind(this,mView);
        addAction("STORE_SELECT");

        List<StoreEntity> entities = OrderCreateViewModel.getStoreEntities();
        // The list's first entry is the default, but only when a location is known. Otherwise the
        // user must pick a store before ordering.
        if(LocationService.mLocation != null && entities != null && !entities.isEmpty()) {
            mStoreAddress = entities.get(0);
        }

        String phone =  OrderClient.getRepoPhone();
        String user = OrderClient.getRepoUser();

        et_user.setText(user);
        et_phone.setText(phone);
        et_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) {
                    checkPhone();
                    changeBtnStatus();
                }
            }
        });

        // RxTextView emits the current text on subscription and again on each edit. The 500 ms
        // debounce waits for typing to pause, so entering eleven digits quickly gives one check.
        // observeOn moves back to the main thread because debounce emits on a background scheduler
        // and the button must be changed on the UI thread.
        RxTextView.textChanges(et_phone)
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) throws Exception {
                        checkPhoneStr(charSequence == null ? "" : charSequence.toString());
                        changeBtnStatus();
                    }
                });

        et_user.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) {
                    // A blank name on blur returns silently with no toast and no button update.
                    // The blank name is caught when the order is placed.
                    if(TextUtils.isEmpty(StringUtil.trim(et_user))) {
                        return;
                    }
                    checkUser();
                    changeBtnStatus();
                }
            }
        });
    }

    public void updateUI() {
        // Reloads the to-store result from the view model before redrawing the goods and store
        // block, which both read mOrderResult.
        mOrderResult = OrderCreateViewModel.getToStoreOrderResult();
        setGoodsDetail();
        setAddress();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mChangeAddress) {
            // Shown on the first resume after a different store is picked, since the flag is
            // cleared right after.
            ToastUtil.show("更换自提地点成功");
        }
        mChangeAddress = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PushEvent event) {
        if(TextUtils.equals(event.getAction(), "STORE_SELECT")) {
            StoreEntity address =  (StoreEntity)event.getData();
            // A first selection (no previous store) or re-picking the same id is not counted as a
            // change, so no toast follows.
            if(mStoreAddress != null && !TextUtils.equals(mStoreAddress._id, address._id)) {
                mChangeAddress = true;
            }
            mStoreAddress = address;
            setAddress();
            // A prepay (true) refreshes the totals for the new store without checking the phone or
            // name.
            preOrder(true);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.order_tostore_frag;
    }

    @OnClick({R.id.btn_add_address, R.id.oc_btn_order, R.id.oc_topbar})
    @SuppressLint("CheckResult")
    public void onClick(View view){
        switch (view.getId()) {
            case R.id.btn_add_address:
                // Passes the current store id, or null when none is chosen, so the list knows
                // which store is selected.
                StoreListFrag.start(mContext, mStoreAddress != null ? mStoreAddress._id : null);
                break;
            case R.id.oc_btn_order:
                MobileEvent.onEvent("purchase_order_btn");
                preOrder(false);
                break;
            case R.id.oc_topbar:
                MobileEvent.onEvent("purchase_tostore_addresslist");
                // setAddress disables the top bar whenever no store is chosen.
                StoreListFrag.start(mContext, mStoreAddress._id);
                break;
        }
    }

    @Override
    protected void setGoodsDetail() {
        super.setGoodsDetail();
        // The result's tips text is what fills the pick-up time field.
        tv_pickTime.setText(mOrderResult.tips);
    }

    @Override
    public void preOrder(boolean is_prepay) {
        PreOrderEntity entity = mOrderResult.requestParam;
        if(!is_prepay) {
            // Pick up the vouchers the user marked as used
            List<VoucherEntity> vouchers = mOrderResult.voucher;
            // Both ids are cleared first, so a voucher unmarked since the last call is not sent
            // again.
            entity.voucher_id = "";
            entity.freight_voucher_id = "";
            if(vouchers != null && !vouchers.isEmpty()) {
                // Each voucher with used == 1 fills the slot for its type: YUNFEI goes to
                // freight_voucher_id and any other type to voucher_id. If two used vouchers share
                // a type, the later one wins.
                for(VoucherEntity item : vouchers) {
                    if(item.used == 1) {
                        if(item.getVoucherType() == VoucherType.YUNFEI) {
                            entity.freight_voucher_id = item._id;
                        } else {
                            entity.voucher_id = item._id;
                        }
                    }
                }
            }
        }
        // For a prepay the loop is skipped, so whatever ids requestParam already holds are
        // forwarded.
        preOrder(is_prepay, entity.voucher_id, entity.freight_voucher_id, false);
    }

    @Override
    protected void makeCouponOrder(String voucherId, String freightVoucherId) {
        // A coupon recalculation is a prepay, so it skips the contact checks, and isCoupon routes
        // it to couponPrice.
        preOrder(true,  voucherId,freightVoucherId, true);
    }

    @Override
    protected void updateResultInfo() {
        setGoodsDetail();
    }

    /**
     * A prepay skips store, phone and name checks, so mobile and receiver are sent as null. A real
     * order stops on a missing store, an invalid phone or an invalid name.
     */
    public void preOrder(boolean is_prepay, String voucher_id, String freight_voucher_id, boolean isCoupon) {
        String phone = null, user = null;
        // The checks run in order: store, then phone, then name. The first failure shows its toast
        // and returns before any loading dialog.
        if(!is_prepay) {
            if(mStoreAddress == null) {
                ToastUtil.show("请选择前置仓地址");
                return;
            }
            phone = checkPhone();
            if(TextUtils.isEmpty(phone)) {
                return;
            }
            user = checkUser();
            if(TextUtils.isEmpty(user)) {
                return;
            }
            // Saved only after both checks pass, so the next init pre-fills valid values.
            OrderClient.saveRepoUserPhone(user, phone);
        }
        showLoadingDialog();
        PreOrderEntity entity = new PreOrderEntity();
        entity.is_prepay = is_prepay ? 1 : 0;
        entity.goods = mOrderResult.goods_info;
        entity.orderType = 2;
        entity.mobile = phone;
        entity.receiver = user;
        entity.voucher_id = voucher_id;
        entity.freight_voucher_id = freight_voucher_id;
        // A prepay sent before any store is chosen leaves repo_id unset.
        if(mStoreAddress != null) {
            entity.repo_id = mStoreAddress._id;
        }
        // The prepay_hash from the latest result is sent back with every request.
        entity.prepay_hash = mOrderResult.prepay_hash;
        if(isCoupon) {
            mOrderCreateViewModel.couponPrice(entity);
        } else {
            mOrderCreateViewModel.makeOrder(entity);
        }
    }


    private String checkPhone() {
        // Trims the input, shows a toast on an empty or rejected number, and keeps isValidatePhone
        // in step. It returns the phone, or null on failure.
        String phoneStr = StringUtil.trim(et_phone);
        if(TextUtils.isEmpty(phoneStr)) {
            ToastUtil.show("手机号码不能为空");
            isValidatePhone = false;
            return null;
        }

        if(!PatternUtil.isValidatePhone(phoneStr)) {
            ToastUtil.show("请输入11位手机号码");
            isValidatePhone = false;
            return null;
        }
        isValidatePhone = true;
        return phoneStr;
    }

    private void checkPhoneStr(String phoneStr) {
        // Silent version for the typing stream. It gets untrimmed text, unlike checkPhone, and
        // shows no toast.
        if(!TextUtils.isEmpty(phoneStr) && PatternUtil.isValidatePhone(phoneStr)) {
            isValidatePhone = true;
        } else {
            isValidatePhone = false;
        }
    }

    private void changeBtnStatus() {
        // The name is not part of this rule. It is only checked when the order is placed.
        if(isValidatePhone && mStoreAddress != null) {
            btn_order.setEnabled(true);
        } else {
            btn_order.setEnabled(false);
        }
    }

    private String checkUser() {
        // Returns the trimmed name, or null with a toast when it is empty or PatternUtil rejects
        // it. It keeps no flag.
        String user = StringUtil.trim(et_user);
        if(TextUtils.isEmpty(user)) {
            ToastUtil.show("请填写提货人姓名");
            return null;
        }
        if (!PatternUtil.checkNonCharacters(user)) {
            ToastUtil.show("提货人姓名填写错误，请输入20个以下的汉字、数字和英文");
            return null;
        }
        return user;
    }

    private void setAddress() {
        boolean noStore = mStoreAddress == null;
        if(noStore) {
            // INVISIBLE keeps the layout space of the contact and address lines while the add
            // button is shown in their place.
            tv_contact.setVisibility(View.INVISIBLE);
            tv_address.setVisibility(View.INVISIBLE);
            btn_addAddress.setVisibility(View.VISIBLE);
            topBar.setEnabled(false);
        } else {
            tv_contact.setVisibility(View.VISIBLE);
            tv_address.setVisibility(View.VISIBLE);
            btn_addAddress.setVisibility(View.GONE);
            topBar.setEnabled(true);

            tv_contact.setText(mStoreAddress.name + " " + mStoreAddress.phone);
            tv_address.setText(mStoreAddress.location.address);
        }
        // Store presence is half of the button rule, so the button is recomputed on every address
        // redraw.
        changeBtnStatus();
    }
}
