/*
 * A form for creating or editing a delivery address. Calling start without an entity opens it
 * empty, while calling start with an entity prefills it. Whether mAddressEntity is set then
 * decides add versus update, the delete button's visibility and the analytics names. A location is
 * picked on AddressSearchFrag, whose result arrives as an ADDRESS_CHOOSE_POI PushEvent. Save
 * validates the fields, writes them into an AddressEntity and hands it to AddressViewModel; the
 * view model's result LiveData then shows a toast, clears the isReq guard and closes the screen on
 * success.
 */
package com.ralrora.agriculture.ui.main.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.util.ext.ToastUtil;
import com.android.util.text.StringUtil;
import com.anroid.base.SimpleFrag;
import com.anroid.base.SimpleFragAct;
import com.anroid.base.ui.StatusBar;
import com.ralrora.agriculture.R;
import com.ralrora.agriculture.common.event.PushEvent;
import com.ralrora.agriculture.service.user.entity.AddressEntity;
import com.ralrora.agriculture.ui.main.entity.NetReqResult;
import com.ralrora.agriculture.ui.main.entity.PoiEntity;
import com.ralrora.agriculture.ui.main.viewmodel.AddressViewModel;
import com.ralrora.agriculture.util.PatternUtil;
import com.ralrora.agriculture.util.analysis.MobileEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/***
 * 新增收货地址
 */
public class AddressAddFrag extends SimpleFrag {

    /**
     * Bundle key under which the edited address travels from start to init.
     */
    private static final String PARAM = "AddressEntity";

    public static void start(Context context) {
        SimpleFragAct.start(context, new SimpleFragAct.SimpleFragParam("新增地址", AddressAddFrag.class));
    }

    public static void start(Context context, AddressEntity entity) {
        Bundle bundle = new Bundle();
        // The entity's presence in the arguments is what switches the screen into edit mode.
        bundle.putSerializable(PARAM, entity);
        SimpleFragAct.start(context, new SimpleFragAct.SimpleFragParam("编辑收货地址", AddressAddFrag.class, bundle));
    }

    @BindView(R.id.et_user)
    EditText et_user;
    @BindView(R.id.address_rg)
    RadioGroup rg_sex;
    @BindView(R.id.address_et_phone)
    EditText et_phone;
    @BindView(R.id.address_detail)
    EditText et_detail;
    @BindView(R.id.address_door)
    EditText et_door;
    @BindView(R.id.address_hint)
    ImageView iv_default;
    @BindView(R.id.address_typebar)
    LinearLayout ll_addressbar;

    private AddressViewModel mAddressViewModel;
    private AddressEntity mAddressEntity;
    private String mProvince;
    private String mCity;
    private PoiEntity mPoiEntity;

    @Override
    protected int getLayoutId() {
        return R.layout.address_add_fragment;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Binding must come before initView, which reads the bound views.
        ButterKnife.bind(this, mView);
        StatusBar.setStatusBar(mContext, true, getTitleBar());
        // Same action string that onEvent filters on when the search screen posts its result.
        addAction("ADDRESS_CHOOSE_POI");
        // The entity is read before initView so that the form can be prefilled from it.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mAddressEntity = (AddressEntity) bundle.getSerializable(PARAM);
        }
        initView();
        mAddressViewModel = ViewModelProviders.of(this).get(AddressViewModel.class);
        mAddressViewModel.mNetReqResultLiveData.observe(getLifecycleOwner(), new Observer<NetReqResult>() {
            @Override
            public void onChanged(@Nullable NetReqResult netReqResult) {
                // Any result clears the duplicate-submit guard, so a failed save can be retried.
                isReq = false;
                // The tag picks the toast text; add and update share the same messages.
                if (TextUtils.equals(netReqResult.tag, "TAG_ADD")) {
                    ToastUtil.show(netReqResult.successful ? "地址已保存" : "地址保存失败，请重新设置");
                } else if (TextUtils.equals(netReqResult.tag, "TAG_UPDATE")) {
                    ToastUtil.show(netReqResult.successful ? "地址已保存" : "地址保存失败，请重新设置");
                } else if (TextUtils.equals(netReqResult.tag, "TAG_DEL")) {
                    ToastUtil.show(netReqResult.successful ? "地址已删除" : "删除失败，请重试");
                }
                // A successful add, update or delete closes the screen.
                if (netReqResult.successful) {
                    finish();
                }
            }
        });
    }


    /**
     * Shows delete only in edit mode. It then copies the entity into the inputs and restores the
     * gender and address-type choices by matching stored text against each button's label.
     */
    private void initView() {
        findViewById(R.id.address_btn_del).setVisibility(mAddressEntity != null ? View.VISIBLE : View.GONE);
        if (mAddressEntity != null) {
            // Seeded from the existing address, so a save without picking a new point keeps its
            // province and city.
            mCity=mAddressEntity.city;
            mProvince=mAddressEntity.province;
            et_user.setText(mAddressEntity.name);
            if (!TextUtils.isEmpty(mAddressEntity.name)) {
                // Places the cursor after the prefilled name.
                et_user.setSelection(mAddressEntity.name.length());
            }
            String sex = mAddressEntity.sex;
            if (!TextUtils.isEmpty(sex)) {
                // Casts every child of the group to RadioButton. A stored sex with no matching
                // label leaves no button checked.
                for (int i = 0; i < rg_sex.getChildCount(); i++) {
                    RadioButton radioButton = (RadioButton) rg_sex.getChildAt(i);
                    if (TextUtils.equals(radioButton.getText().toString(), sex)) {
                        radioButton.setChecked(true);
                        break;
                    }
                }
            }
            et_phone.setText(mAddressEntity.mobile);
            et_detail.setText(mAddressEntity.sketch);
            et_door.setText(mAddressEntity.house_number);
            // The default flag lives in the hint image's selected state, which save reads back.
            iv_default.setSelected(mAddressEntity.is_default==1);
        }
        rg_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

            }
        });
        //地址类型选中效果
        final int childCount = ll_addressbar.getChildCount();
        // Emulates single choice: a click selects its own button and clears all the others.
        for (int i = 0; i < childCount; i++) {
            final TextView btn = (TextView) ll_addressbar.getChildAt(i);
            // Prefill selects the button whose label equals the stored type.
            if (mAddressEntity != null && TextUtils.equals(mAddressEntity.type, btn.getText().toString())) {
                btn.setSelected(true);
            }
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btn.setSelected(true);
                    for (int j = 0; j < childCount; j++) {
                        View view = ll_addressbar.getChildAt(j);
                        if (view != v) {
                            view.setSelected(false);
                        }
                    }
                }
            });
        }
    }

    @OnClick({R.id.address_btn_save, R.id.address_detail, R.id.address_hint, R.id.address_detail_bar,
            R.id.address_btn_del})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.address_btn_del:
                // Deletes the entity passed to start; the button is only visible in edit mode.
                MobileEvent.onEvent("address_del");
                mAddressViewModel.delAddress(mAddressEntity);
                break;
            case R.id.address_btn_save:
                // The analytics event is logged before the isReq check, so taps during a pending
                // request are still counted.
                MobileEvent.onEvent(mAddressEntity == null ? "address_save" : "address_edit");
                // Ignores taps while a save is pending.
                if (isReq) return;
                // Checks run in this order: name, phone, detail, then door number. Each stops at
                // its first failure with a toast. Sex and address type are optional.
                String user = StringUtil.trim(et_user);
                if (TextUtils.isEmpty(user)) {
                    ToastUtil.show("请填写收货人姓名");
                    return;
                }
                if (!PatternUtil.checkNonCharacters(user)) {
                    ToastUtil.show("收货人姓名填写错误，请输入20个以下的汉字、数字和英文");
                    return;
                }
                // Becomes one of two fixed labels chosen by the checked radio id, or stays empty
                // when none is checked.
                String sex = "";
                if (rg_sex.getCheckedRadioButtonId() == R.id.address_rg_male) {
                    sex = "先生";
                } else if (rg_sex.getCheckedRadioButtonId() == R.id.address_rg_female) {
                    sex = "女士";
                }
                String phone = StringUtil.trim(et_phone);
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.show("请填写联系电话");
                    return;
                }
                if (!PatternUtil.isValidatePhone(phone)) {
                    ToastUtil.show("请输入11位手机号码");
                    return;
                }
                String detail = StringUtil.trim(et_detail);
                if (TextUtils.isEmpty(detail)) {
                    ToastUtil.show("请选择收货地址");
                    return;
                }
                String door = StringUtil.trim(et_door);
                if (TextUtils.isEmpty(door)) {
                    ToastUtil.show("请填写门牌号");
                    return;
                }
                if (!PatternUtil.checkNonCharacters(door)) {
                    ToastUtil.show("门牌号填写错误，请输入20个以下的汉字、数字和英文");
                    return;
                }
                // 1 when the default toggle is selected, else 0, matching is_default in the
                // entity.
                int type_default = iv_default.isSelected() ? 1 : 0;
                //地址类型
                int childCount = ll_addressbar.getChildCount();
                // Stays null when no type button is selected.
                String type = null;
                for (int i = 0; i < childCount; i++) {
                    TextView btn = (TextView) ll_addressbar.getChildAt(i);
                    if (btn.isSelected()) {
                        type = btn.getText().toString();
                        break;
                    }
                }
                // In edit mode, the passed entity itself is changed and sent, keeping any field
                // the form does not set.
                AddressEntity entity = mAddressEntity != null ? mAddressEntity : new AddressEntity();
                entity.province = mProvince;
                entity.city = mCity;
                entity.name = user;
                entity.sex = sex;
                entity.mobile = phone;
                entity.sketch = detail;
                entity.house_number = door;
                entity.is_default = type_default;
                entity.type = type;
                // Coordinates, county and street change only when a point was picked on this
                // screen. Otherwise a new address is sent without them, and an edited one keeps
                // its old values.
                if (null != mPoiEntity) {
                    entity.lat = mPoiEntity.lat;
                    entity.lng = mPoiEntity.lon;
                    entity.county = mPoiEntity.district;
                    entity.street = mPoiEntity.address;
                }
                // Set just before the request so the observer can clear it.
                isReq = true;
                if (mAddressEntity == null) {
                    mAddressViewModel.addAddress(entity);
                } else {
                    mAddressViewModel.updateAddress(entity);
                }
                break;
            case R.id.address_hint:
                // Toggles the default flag; the toast shows only when it turns on.
                view.setSelected(!view.isSelected());
                if (view.isSelected())ToastUtil.show("已设为默认地址");
                break;
            //搜索地址
            case R.id.address_detail:
            case R.id.address_detail_bar:
                MobileEvent.onEvent("address_poi_search");
                // Passes the current city, taken from the edited address or the last picked point,
                // which is null on a fresh form before any pick.
                AddressSearchFrag.start(mContext,mCity);
                break;
            default:
                break;
        }
    }

    /***
     * poi返回
     * {@link AddressSearchFrag}
     * @param eventBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PushEvent eventBus) {
        // The picked point replaces province and city and puts its name in the detail field. Its
        // coordinates, county and street are applied at save.
        if (TextUtils.equals(eventBus.getAction(), "ADDRESS_CHOOSE_POI")) {
            mPoiEntity = (PoiEntity) eventBus.getData();
            mCity=mPoiEntity.city;
            mProvince=mPoiEntity.province;
            et_detail.setText(mPoiEntity.name);
        }
    }

    /**
     * 防止重复提交
     */
    private boolean isReq;

    @Override
    public String getPageName() {
        // The analytics page name follows the mode fixed at init.
        return mAddressEntity == null ? "AddressAdd" : "AddressEdit";
    }
}
