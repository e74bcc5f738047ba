/*
 * Runs the address screens. It sends address and store requests through executeHttp and reports
 * each outcome on mNetReqResultLiveData as a NetReqResult tagged with one of the TAG_ constants,
 * so one observer can tell add, update, list, delete and store results apart. Province and city
 * data goes to its own LiveData instead. A successful add, update or delete posts
 * PushEvent("ADDRESS_UPDATE") on the default EventBus before the result. A successful list fetch
 * first syncs the default address into the cached user through updateUserAddress.
 */
package com.ralrora.agriculture.ui.main.viewmodel;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.amap.api.location.AMapLocation;
import com.ralrora.agriculture.common.event.PushEvent;
import com.ralrora.agriculture.common.location.LocationService;
import com.ralrora.agriculture.common.viewmodel.BaseAndroidViewModel;
import com.ralrora.agriculture.service.base.BaseResponseObserver;
import com.ralrora.agriculture.service.base.HttpResponseException;
import com.ralrora.agriculture.service.order.entity.StoreEntity;
import com.ralrora.agriculture.service.user.AddressClient;
import com.ralrora.agriculture.service.user.UserClient;
import com.ralrora.agriculture.service.user.entity.AddressEntity;
import com.ralrora.agriculture.service.user.entity.ProvinceCityEntity;
import com.ralrora.agriculture.service.user.entity.UserEntity;
import com.ralrora.agriculture.ui.main.entity.NetReqResult;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddressViewModel extends BaseAndroidViewModel {
    /**
     * Observers compare NetReqResult tags against these constants to learn which request a result
     * belongs to.
     */
    public static final String TAG_ADD = "TAG_ADD";
    public static final String TAG_UPDATE = "TAG_UPDATE";
    public static final String TAG_LIST = "TAG_LIST";
    public static final String TAG_DEL = "TAG_DEL";
    public static final String TAG_REPO = "TAG_REPO";

    /**
     * Shared by every request except the province/city fetch. A result carries its tag, the error
     * alert (null on success) and a success flag. Update, list, delete and repo results also carry
     * a payload.
     */
    public MutableLiveData<NetReqResult> mNetReqResultLiveData = new MutableLiveData<>();
    public MutableLiveData<List<ProvinceCityEntity>> mProvinceCityLiveData = new MutableLiveData<>();

    public AddressViewModel(@NonNull Application application) {
        super(application);
    }

    public void getProCityList() {
        executeHttp(AddressClient.doGetProvCitys(), new BaseResponseObserver<List<ProvinceCityEntity>>() {
            @Override
            public void onEnd() {
            }

            @Override
            public void onSuccess(List<ProvinceCityEntity> provinceCityEntities) {
                // Only success posts a value here, and errors are dropped, so an observer waiting
                // on this LiveData sees nothing when the fetch fails.
                mProvinceCityLiveData.postValue(provinceCityEntities);

            }

            @Override
            public void onError(HttpResponseException e) {
            }

        });
    }

    public void addAddress(AddressEntity addressEntity) {
        executeHttp(AddressClient.doAddAddress(addressEntity), new BaseResponseObserver<Object>() {
            @Override
            public void onSuccess(Object o) {
                // The event goes out before the LiveData result, so other EventBus subscribers
                // learn of the change even if this screen is not observing.
                EventBus.getDefault().post(new PushEvent("ADDRESS_UPDATE"));
                mNetReqResultLiveData.postValue(new NetReqResult(TAG_ADD, null, true));
            }

            @Override
            public void onError(HttpResponseException e) {
                mNetReqResultLiveData.postValue(new NetReqResult(TAG_ADD, e.alert, false));
            }

            @Override
            public void onEnd() {
            }
        });
    }

    public void updateAddress(final AddressEntity addressEntity) {
        executeHttp(AddressClient.doUpdateAddress(addressEntity), new BaseResponseObserver<Object>() {
            @Override
            public void onSuccess(Object o) {
                EventBus.getDefault().post(new PushEvent("ADDRESS_UPDATE"));
                // The payload is the entity the caller passed in, not anything returned by the
                // server, because the response body is ignored.
                mNetReqResultLiveData.postValue(new NetReqResult(TAG_UPDATE, null, true, addressEntity));
            }

            @Override
            public void onError(HttpResponseException e) {
                mNetReqResultLiveData.postValue(new NetReqResult(TAG_UPDATE, e.alert, false));
            }

            @Override
            public void onEnd() {
            }
        });
    }

    /**
     * The cached user's address string is set from the first entry with is_default == 1, and that
     * entry is saved as the default address. A null list, an empty list or one with no default
     * entry sets user.address to null and saves null as the default.
     */
    public void updateUserAddress(List<AddressEntity> addressEntities) {
        if (addressEntities == null) {
            addressEntities = new ArrayList<>();
        }
        AddressEntity defAddress = null;
        for (AddressEntity address : addressEntities) {
            if (address.is_default == 1) {
                defAddress = address;
                break;
            }
        }
        String fullAddress = null;
        if (defAddress != null) {
            fullAddress = defAddress.getFullAddress();
        }
        UserEntity user = UserClient.getUser();
        user.address = fullAddress;
        UserClient.updateUser(user);
        AddressClient.saveDefaultAddress(defAddress);
    }

    public void getAddressList() {
        executeHttp(AddressClient.doGetAddress(), new BaseResponseObserver<List<AddressEntity>>() {
            @Override
            public void onSuccess(List<AddressEntity> addressEntities) {
                // The cached user and default address are updated before the list is posted, so
                // observers that read them on receipt see the new values.
                updateUserAddress(addressEntities);
                mNetReqResultLiveData.postValue(new NetReqResult(TAG_LIST, null, true, addressEntities));
            }

            @Override
            public void onError(HttpResponseException e) {
                mNetReqResultLiveData.postValue(new NetReqResult(TAG_LIST, e.alert, false));
            }

            @Override
            public void onEnd() {
            }

        });
    }

    public void delAddress(final AddressEntity addressEntity) {
        executeHttp(AddressClient.doDelAddress(addressEntity._id), new BaseResponseObserver<Object>() {
            @Override
            public void onSuccess(Object o) {
                EventBus.getDefault().post(new PushEvent("ADDRESS_UPDATE"));
                // The deleted entity is returned as the payload, so the screen can drop it from
                // its own list without another fetch.
                mNetReqResultLiveData.postValue(new NetReqResult(TAG_DEL, null, true, addressEntity));
            }

            @Override
            public void onError(HttpResponseException e) {
                mNetReqResultLiveData.postValue(new NetReqResult(TAG_DEL, e.alert, false));
            }

            @Override
            public void onEnd() {
            }
        });
    }

    public void getRepoList() {
        // Without a location fix, both coordinates stay 0 and the store list is requested for (0,
        // 0).
        double longitude = 0f, latitude = 0f;
        AMapLocation location = LocationService.mLocation;
        if (location != null) {
            longitude = location.getLongitude();
            latitude = location.getLatitude();
        }
        executeHttp(AddressClient.doGetRepoList(longitude, latitude), new BaseResponseObserver<List<StoreEntity>>() {
            @Override
            public void onEnd() {
            }

            @Override
            public void onSuccess(List<StoreEntity> storeEntities) {
                mNetReqResultLiveData.postValue(new NetReqResult(TAG_REPO, null, true, storeEntities));
            }

            @Override
            public void onError(HttpResponseException e) {
                mNetReqResultLiveData.postValue(new NetReqResult(TAG_REPO, e.alert, false));
            }
        });
    }
}
