/*
 * Loads the home screen: banners, channels, product floors and the user's vouchers. refreshAll
 * zips the three home requests, so mRefreshLiveData gets one outcome for all of them, while the
 * refresh methods each fetch one piece and report no outcome. Banners are saved through
 * HomeClient.saveBanner rather than posted here, and mBannerLiveData is whatever
 * HomeClient.getBanners returned at construction. Floors are flattened by handleFloorEntitys into
 * header and goods rows. A stored string flag records that the voucher dialog has been handled.
 */
package com.ralrora.agriculture.ui.main.viewmodel;

import android.annotation.SuppressLint;
import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.android.util.ext.SPUtil;
import com.ralrora.agriculture.common.viewmodel.BaseAndroidViewModel;
import com.ralrora.agriculture.service.base.BaseResponseObserver;
import com.ralrora.agriculture.service.base.HttpResponseException;
import com.ralrora.agriculture.service.base.ResponseTransfromer;
import com.ralrora.agriculture.service.goods.entity.GoodsEntity;
import com.ralrora.agriculture.service.home.HomeClient;
import com.ralrora.agriculture.service.home.entity.BannerEntity;
import com.ralrora.agriculture.service.home.entity.ChannelEntity;
import com.ralrora.agriculture.service.home.entity.FloorEntity;
import com.ralrora.agriculture.service.user.VoucherClient;
import com.ralrora.agriculture.service.user.entity.UserVoucherEntity;
import com.ralrora.agriculture.ui.main.entity.FloorSectionEntity;
import com.ralrora.agriculture.ui.main.entity.NetReqResult;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function3;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class HomeViewModel extends BaseAndroidViewModel {
    public static final String TAG_VOUCHER = "VOUCHER";
    public MutableLiveData<List<ChannelEntity>> mChannelLiveData;
    public MutableLiveData<List<FloorSectionEntity>> mFloorLiveData;
    /**
     * The constructor replaces this initial instance with the LiveData from HomeClient.getBanners.
     * This class never posts to it directly, and banner refreshes only call HomeClient.saveBanner.
     */
    public LiveData<List<BannerEntity>> mBannerLiveData = new MutableLiveData<>();
    /**
     * Carries only the combined outcome of refreshAll, which is why its tag is null.
     */
    public MutableLiveData<NetReqResult> mRefreshLiveData = new MutableLiveData<>();
    public MutableLiveData<NetReqResult> mVoucherLiveData = new MutableLiveData<>();

    public HomeViewModel(@NonNull Application application) {
        super(application);
        mChannelLiveData = new MutableLiveData<>();
        mFloorLiveData = new MutableLiveData<>();
        mBannerLiveData = HomeClient.getBanners();
    }




    /**
     * zip emits once, after each of the three mapped streams has emitted. An error in any of them
     * ends the chain in onError, so a partial refresh is reported as a failure.
     * ResponseTransfromer maps each raw response to its list before zipping.
     */
    @SuppressLint("AutoDispose")
    public void refreshAll() {
        compositeDisposable.add(
                Observable.zip(
                        HomeClient.doGetBanners().map(new ResponseTransfromer<>()),
                        HomeClient.doGetChannels().map(new ResponseTransfromer<>()),
                        HomeClient.doGetFloor().map(new ResponseTransfromer<>()),
                        new Function3<List<BannerEntity>, List<ChannelEntity>, List<FloorEntity>, Object>() {
                            @Override
                            public Object apply(List<BannerEntity> bannerEntities, List<ChannelEntity> channelEntities, List<FloorEntity> floorEntities) throws Exception {
                                // apply runs upstream of observeOn(mainThread), so results are
                                // handed over with postValue rather than setValue.
                                HomeClient.saveBanner(bannerEntities);
                                mChannelLiveData.postValue(channelEntities);
                                handleFloorEntitys(floorEntities);
                                // The return value carries no data. It only needs to be non-null,
                                // because RxJava 2 does not allow null emissions.
                                return new Object();
                            }
                        }
                )
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribeWith(new BaseResponseObserver() {
                            @Override
                            public void onSuccess(Object o) {
                                // Success is posted only after saveBanner, the channel post and
                                // the floor post in apply have all run.
                                mRefreshLiveData.postValue(new NetReqResult(null, null, true));
                            }

                            @Override
                            public void onError(HttpResponseException e) {
                                mRefreshLiveData.postValue(new NetReqResult(null, e.alert, false));
                            }

                            @Override
                            public void onEnd() {
                            }
                        }));
    }

    @SuppressLint("AutoDispose")
    public void refreshBanner() {
        // Unlike refreshAll, this method posts no outcome, and failures are dropped.
        executeHttp(HomeClient.doGetBanners(), new BaseResponseObserver<List<BannerEntity>>() {
            @Override
            public void onSuccess(List<BannerEntity> bannerEntities) {
                HomeClient.saveBanner(bannerEntities);
            }

            @Override
            public void onError(HttpResponseException e) {
            }

            @Override
            public void onEnd() {
            }
        });
    }

    public void refreshChannel() {
        // Updates the channel LiveData only on success, and errors are dropped.
        executeHttp(HomeClient.doGetChannels(), new BaseResponseObserver<List<ChannelEntity>>() {
            @Override
            public void onEnd() {
            }

            @Override
            public void onSuccess(List<ChannelEntity> channelEntities) {
                mChannelLiveData.postValue(channelEntities);
            }

            @Override
            public void onError(HttpResponseException e) {
            }
        });
    }

    public void refreshFloors() {
        executeHttp(HomeClient.doGetFloor(), new BaseResponseObserver<List<FloorEntity>>() {
            @Override
            public void onSuccess(List<FloorEntity> floorEntities) {
                handleFloorEntitys(floorEntities);
            }

            @Override
            public void onError(HttpResponseException e) {
            }

            @Override
            public void onEnd() {
            }
        });
    }

    /**
     * Each floor becomes one header row followed by one row per good. For example, floor A with
     * goods g1 and g2 plus floor B with null goods gives [A header, g1, g2, B header]. An empty
     * floor list posts an empty list, which clears the section rows.
     */
    private void handleFloorEntitys(List<FloorEntity> floorEntities) {
        List<FloorSectionEntity> sectionEntities = new ArrayList<>();
        for (FloorEntity entity : floorEntities) {
            sectionEntities.add(new FloorSectionEntity(true, entity.name, true, entity.tab_id));
            List<GoodsEntity> goods = entity.goods;
            if (goods != null) {
                for (GoodsEntity good : goods) {
                    sectionEntities.add(new FloorSectionEntity(good));
                }
            }
        }
        // The whole list is rebuilt and posted in one go, so observers never see a partly built
        // list.
        mFloorLiveData.postValue(sectionEntities);
    }

    public void getVoucherList() {
        executeHttp(VoucherClient.doGetUserVouchers(), new BaseResponseObserver<UserVoucherEntity>() {
            @Override
            public void onEnd() {
            }

            @Override
            public void onSuccess(UserVoucherEntity voucherEntity) {
                mVoucherLiveData.postValue(new NetReqResult(TAG_VOUCHER, null, true, voucherEntity));
                // The flag is set after every successful fetch, whether or not a dialog is
                // actually shown, so hasShowUserVoucherDialog returns true from then on.
                setShowUserVoucherDialog();
            }

            @Override
            public void onError(HttpResponseException e) {
                // A failed fetch posts a null payload and leaves the dialog flag unchanged.
                mVoucherLiveData.postValue(new NetReqResult(TAG_VOUCHER, e.alert, false, null));
            }
        });
    }

    /**
     * Returns true once any non-empty string is stored under "showVocherDialog". Only
     * setShowUserVoucherDialog writes that key here, and nothing here clears it.
     */
    public static boolean hasShowUserVoucherDialog(){
        return !TextUtils.isEmpty(SPUtil.getString("showVocherDialog", null));
    }

    /**
     * This is static, so it can be called without a ViewModel instance. It writes the same key
     * that hasShowUserVoucherDialog reads.
     */
    public static void setShowUserVoucherDialog(){
        SPUtil.setString("showVocherDialog", "true");
    }
}
