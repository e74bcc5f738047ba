/*
 * Lets the user find a place inside a chosen city, posts the picked result on the EventBus and
 * closes. Typing, debounced by 200 ms, sends AMap input-tip requests whose answers fill the list.
 * The keyboard search action instead runs a paged POI search of LIMIT items per page whose answer
 * replaces the list. The city label tv_city is state shared by both queries, which read their city
 * from it, and by the province/city picker, which rewrites it. Province and city names come from
 * AddressViewModel's LiveData, which also sets the picker's starting selection by matching the
 * current city.
 */
package com.ralrora.agriculture.ui.main.fragment;

import android.annotation.SuppressLint;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.android.util.ext.SoftInputUtil;
import com.android.util.ext.ToastUtil;
import com.android.util.text.StringUtil;
import com.anroid.base.SimpleFrag;
import com.anroid.base.SimpleFragAct;
import com.anroid.base.ui.StatusBar;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.ralrora.agriculture.R;
import com.ralrora.agriculture.common.event.PushEvent;
import com.ralrora.agriculture.common.location.LocationService;
import com.ralrora.agriculture.service.user.entity.ProvinceCityEntity;
import com.ralrora.agriculture.ui.main.adapter.AddressSearchListAdapter;
import com.ralrora.agriculture.ui.main.entity.PoiEntity;
import com.ralrora.agriculture.ui.main.viewmodel.AddressViewModel;

import common.widget.dialog.loading.LoadingDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class AddressSearchFrag extends SimpleFrag implements PoiSearch.OnPoiSearchListener {
    /**
     * Bundle key under which start() passes the initial city for init() to read.
     */
    private static final String PARAM = "CITY_PARAM";
    @BindView(R.id.search_et)
    AutoCompleteTextView et_search;
    @BindView(R.id.address_city)
    TextView tv_city;
    @BindView(R.id.search_list)
    RecyclerView recyclerView;
    @BindView(R.id.search_clear)
    ImageView iv_clear;

    private AddressSearchListAdapter mAddressSearchAdapter;


    /**
     * Page state of the latest full search; startSearch replaces query and poiSearch and resets
     * currentPage, so nextPage always pages through the most recent keyword.
     */
    private int currentPage = 0;// 当前页面，从0开始计数
    private PoiSearch.Query query;// Poi查询条件类
    private PoiSearch poiSearch;// POI搜索
    /**
     * Page size given to every POI query.
     */
    private final int LIMIT = 20;


    private LoadingDialog loadingDialog;
    private AddressViewModel mAddressViewModel;
    private List<String> mProvinceList = new ArrayList<>();
    private List<List<String>> mCityList = new ArrayList<>();
    /**
     * Defaults used when no city is supplied; curProvince is stamped onto each chosen PoiEntity
     * and changes only when the ViewModel data matches curCity or the picker is confirmed.
     */
    private String curCity = "成都市";
    private String curProvince = "四川省";
    /**
     * Picker indexes of the current province and city; they stay -1 until onChanged finds curCity,
     * and showProvinceCity preselects them only when both are set.
     */
    private int proOption = -1;
    private int cityOption = -1;

    /**
     * Opens this fragment inside a SimpleFragAct with the title bar hidden; city goes into the
     * arguments under PARAM and becomes the starting search city.
     */
    public static void start(Context context, String city){
        Bundle bundle = new Bundle();
        bundle.putString(PARAM, city);
        SimpleFragAct.start(context, new SimpleFragAct.SimpleFragParam(null, AddressSearchFrag.class, bundle)
                .hideTitleBar(true));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.address_search_frag;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ButterKnife.bind(this, mView);
        StatusBar.setStatusBar(mContext, true);
        hideSoftInput();
        initView();
        // Arguments must have been set, as start() does, or this call throws; the fallback order
        // is argument, then the last located city, then the default.
        String city = this.getArguments().getString(PARAM);
        if(!TextUtils.isEmpty(city)){
            curCity = city;
        }
        if(TextUtils.isEmpty(curCity) && LocationService.mLocation != null){
            curCity = LocationService.mLocation.getCity();
        }
        if(TextUtils.isEmpty(curCity)){
            curCity = "成都市";
        }
        tv_city.setText(curCity);
        mAddressViewModel = ViewModelProviders.of(this).get(AddressViewModel.class);
        // Rebuilds both lists in step so mCityList.get(i) always holds the cities of
        // mProvinceList.get(i). curCity is compared with "市" removed, so "成都市" is looked up as
        // "成都"; the first hit fixes cityOption as that city's index within its own province list,
        // sets curProvince, and stops further matching because cityOption is no longer -1.
        mAddressViewModel.mProvinceCityLiveData.observe(getLifecycleOwner(), new Observer<List<ProvinceCityEntity>>() {
            @Override
            public void onChanged(@Nullable List<ProvinceCityEntity> data) {
                mProvinceList.clear();
                mCityList.clear();
                for (ProvinceCityEntity entity : data) {
                    String provinceName = entity.name;
                    mProvinceList.add(provinceName);
                    List<String> cities = new ArrayList<>();
                    mCityList.add(cities);
                    for (ProvinceCityEntity.CityEntity city : entity.citys) {
                        cities.add(city.name);
                        if(cityOption == -1 && !TextUtils.isEmpty(curCity)){
                            cityOption = cities.indexOf(curCity.replace("市", ""));
                            if(cityOption != -1){
                                curProvince = provinceName;
                                proOption = mProvinceList.indexOf(curProvince.replace("省", ""));
                            }
                        }
                    }
                }
            }
        });
        // Starts the load whose result reaches the observer registered just above.
        mAddressViewModel.getProCityList();
    }

    @SuppressLint("CheckResult")
    private void initView(){
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        mAddressSearchAdapter = new AddressSearchListAdapter(new ArrayList<>());
        recyclerView.setAdapter(mAddressSearchAdapter);

        // debounce emits only after 200 ms without a change and delivers on a background
        // scheduler, so observeOn moves back to the main thread before views are touched.
        RxTextView.textChanges(et_search)
                .debounce(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    // Reads the current trimmed text from the view rather than the emitted value.
                    String keyword = StringUtil.trim(et_search);
                    inputtipsQuery(keyword);
                });

        // The chosen entry gets the current province, is posted as a PushEvent keyed
        // "ADDRESS_CHOOSE_POI", and the keyboard is hidden before the screen closes.
        mAddressSearchAdapter.setOnItemClickListener((adapter, view, position ) -> {
            PoiEntity entity = mAddressSearchAdapter.getData().get(position);
            entity.province = curProvince;
            EventBus.getDefault().post(new PushEvent("ADDRESS_CHOOSE_POI", entity));
            SoftInputUtil.hideSoftInput(et_search, mContext);
            finish();
        });
        // Returning true consumes the search action even for an empty keyword, where only a toast
        // is shown; any other action returns false and gets the default handling.
        et_search.setOnEditorActionListener((v, actionId, event) -> {
            if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                String keyword = StringUtil.trim(v);
                if(TextUtils.isEmpty(keyword)){
                    ToastUtil.show("请输入搜索关键字");
                    return true;
                }
                doSearchQuery(keyword);
                return true;
            }
            return false;
        });
    }

    /**
     * Single handler for the three views whose clicks the generated binding class routes here.
     */
    @OnClick({R.id.btn_close, R.id.address_city, R.id.search_clear})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.btn_close:
                finish();
                break;
            case R.id.address_city:
                showProvinceCity();
                break;
            case R.id.search_clear:
                // Clearing the text also fires textChanges, so after the debounce inputtipsQuery
                // empties the list and hides this icon.
                et_search.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * One listener object shared by every Inputtips request.
     */
    Inputtips.InputtipsListener inputtipsListener = new Inputtips.InputtipsListener() {
        @Override
        public void onGetInputtips(List<Tip> tips, int rCode) {
            // Any code other than AMap's success code leaves the current list untouched.
            if(rCode == AMapException.CODE_AMAP_SUCCESS){
                List<PoiEntity> list = new ArrayList<>();
                // An exception partway through ends the loop, but the entries already collected
                // are still shown.
                try{
                    // Tips lacking a district, an address or a point are skipped. The district
                    // keeps only the text after the first "市", e.g. "某省某市某区" becomes "某区"; without
                    // "市" entity.district stays unset.
                    for(Tip tip: tips){
                        PoiEntity entity = new PoiEntity();
                        entity.province = curProvince;
                        entity.city = tv_city.getText().toString();
                        entity.name = tip.getName();
                        String district = tip.getDistrict();
                        if(TextUtils.isEmpty(district)){
                            continue;
                        }
                        if(district.contains("市")){
                            entity.district = district.substring(district.indexOf("市") + 1);
                        }
                        if(TextUtils.isEmpty(tip.getAddress())){
                            continue;
                        }
                        entity.address = tip.getAddress();
                        if(tip.getPoint() == null){
                            continue;
                        }
                        entity.lat = tip.getPoint().getLatitude();
                        entity.lon = tip.getPoint().getLongitude();
                        list.add(entity);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                // Replaces the whole list, even with an empty result.
                mAddressSearchAdapter.setNewData(list);
            }
        }
    };

    /**
     * A non-empty keyword shows the clear icon and requests tips with tv_city's text as the city;
     * an empty one clears the list and hides the icon.
     */
    private void inputtipsQuery(String newText){
        if(!TextUtils.isEmpty(newText)){
            iv_clear.setVisibility(View.VISIBLE);
            InputtipsQuery inputquery = new InputtipsQuery(newText, tv_city.getText().toString());
            Inputtips inputTips = new Inputtips(mContext, inputquery);
            inputTips.setInputtipsListener(inputtipsListener);
            inputTips.requestInputtipsAsyn();
        }else{
            mAddressSearchAdapter.setNewData(new ArrayList<>());
            iv_clear.setVisibility(View.INVISIBLE);
        }
    }

    private void doSearchQuery(String keyword) {
        // The dialog can be cancelled with back and is dismissed in onPoiSearched.
        loadingDialog = LoadingDialog.showBackCancelableDialog(mContext, "正在搜索");
        startSearch(keyword);
    }

    private void startSearch(String keyword){
        currentPage = 0;
        query = new PoiSearch.Query(keyword, "", tv_city.getText().toString());// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query.setPageSize(LIMIT);// 设置每页最多返回多少条poiitem
        query.setPageNum(currentPage);// 设置查第一页

        // Restricts results to the city given in the query instead of letting them spread outside
        // it.
        query.setCityLimit(true);
        poiSearch = new PoiSearch(mContext, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    /**
     * The dialog is dismissed before anything else. A success whose query differs from the current
     * query object is ignored as a stale reply. Items without coordinates are dropped, and a
     * non-empty page replaces the list. A null result or an empty page shows a "no data" toast,
     * and a failure code shows a "search failed" toast.
     */
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        loadingDialog.dismiss();
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getQuery() != null) {
                if (result.getQuery().equals(query)) {// 是否是同一条
                    // Kept so nextPage can read the total page count.
                    poiResult = result;
                    List<PoiItem> poiItems = poiResult.getPois();// 取得当前页的poiitem数据，页数从数字0开始
                    if (poiItems != null && poiItems.size() > 0) {
                        List<PoiEntity> list = new ArrayList<>();
                        for(PoiItem item: poiItems){
                            PoiEntity entity = new PoiEntity();
                            entity.province = curProvince;
                            entity.city = item.getCityName();
                            entity.name = item.getTitle();
                            entity.address = item.getSnippet();
                            entity.district = item.getAdName();
                            if(item.getLatLonPoint() == null){
                                continue;
                            }
                            entity.lat = item.getLatLonPoint().getLatitude();
                            entity.lon = item.getLatLonPoint().getLongitude();
                            list.add(entity);
                        }
                        mAddressSearchAdapter.setNewData(list);
                    } else {
                        ToastUtil.show("对不起，没有搜索到相关数据！");
                    }
                }
            } else {
                ToastUtil.show("对不起，没有搜索到相关数据！");
            }
        } else {
            ToastUtil.show("搜索失败");
        }

    }

    /**
     * Single-item lookups are not requested here, so this callback does nothing.
     */
    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {

    }

    private PoiResult poiResult; // poi返回的结果

    /**
     * 选择搜索下一页
     */
    public void nextPage() {
        // Works only after a first result has arrived. With getPageCount() of 3, pages 0, 1 and 2
        // load; at currentPage 2 the check 3 - 1 > 2 fails and the toast shows. The reply comes
        // back through onPoiSearched and replaces the list.
        if (query != null && poiSearch != null && poiResult != null) {
            if (poiResult.getPageCount() - 1 > currentPage) {
                currentPage++;
                query.setPageNum(currentPage);// 设置查后一页
                poiSearch.searchPOIAsyn();
            } else {
                ToastUtil.show("对不起，没有搜索到相关数据！");
            }
        }
    }

    /**
     * Shows the picker once the lists are loaded; otherwise it asks for them again, and the user
     * has to tap once more after they arrive.
     */
    private void showProvinceCity(){
        if(!mProvinceList.isEmpty() && !mCityList.isEmpty()){
            SoftInputUtil.hideSoftInput(et_search, mContext);
            //条件选择器
            OptionsPickerBuilder pvOptions = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    //返回的分别是三个级别的选中位置
                    curProvince = mProvinceList.get(options1);
                    // Picker indexes address the parallel lists; "市" is appended when missing so
                    // the label keeps the same form as the default and as curCity.
                    String city = mCityList.get(options1).get(options2);
                    if(!city.contains("市")){
                        city = city + "市";
                    }
                    // On a real city change, the old text and results are cleared so tips from the
                    // previous city are not left showing.
                    if(!TextUtils.equals(city, tv_city.getText().toString())){
                        et_search.setText(null);
                        mAddressSearchAdapter.setNewData(new ArrayList<>());
                    }
                    tv_city.setText(city);
                }
            })
                    .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                        @Override
                        public void onOptionsSelectChanged(int options1, int option2, int options3) {

                        }
                    })
                    .setCancelText("取消")
                    .setSubmitText("确定")
                    .setTitleSize(14)
                    .setTitleText("")
                    .setContentTextSize(16)
                    .setOutSideCancelable(true)
                    .setCyclic(false, false, false)
                    .setSubmitColor(getColor(R.color.pick_color))
                    .setCancelColor(getColor(R.color.pick_color))
                    .setTitleBgColor(getColor(R.color.pick_title_color))
                    .setBgColor(getColor(R.color.dark_bg_color))
                    .isCenterLabel(true)
                    .isDialog(false);
            if(proOption != -1 && cityOption != -1){
                pvOptions.setSelectOptions(proOption, cityOption);
            }
            OptionsPickerView pickerView = pvOptions.build();
            // Two-level picker: the second column lists mCityList at the province index chosen in
            // the first.
            pickerView.setPicker(mProvinceList, mCityList);//二级选择器
            pickerView.show();
        }else{
            mAddressViewModel.getProCityList();
        }
    }

}
