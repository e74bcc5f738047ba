/*
 * Builds the address requests and keeps a default address in the local database. Each network
 * method turns its inputs into a RestRequest with an endpoint path, parameters and post() where
 * needed. It then passes the resulting URL and body to the AddressApi proxy from RestClient and
 * returns the Observable to the caller. On the local side, saveDefaultAddress wipes the table
 * before inserting one row, and getDefaultAddress returns the first stored row flagged as default.
 */
package com.ralrora.agriculture.service.user;

import android.text.TextUtils;

import com.ralrora.agriculture.service.base.AppDatabase;
import com.ralrora.agriculture.service.base.HttpResponse;
import com.ralrora.agriculture.service.base.RestClient;
import com.ralrora.agriculture.service.base.RestRequest;
import com.ralrora.agriculture.service.order.entity.StoreEntity;
import com.ralrora.agriculture.service.user.dao.AddressDao;
import com.ralrora.agriculture.service.user.entity.AddressEntity;
import com.ralrora.agriculture.service.user.entity.ProvinceCityEntity;

import io.reactivex.Observable;

import java.util.List;

public class AddressClient {


    public static Observable<HttpResponse<Object>> doAddAddress(AddressEntity addressEntity) {
        // Normalises the suffixes in place on the caller's entity before sending: province "浙江"
        // becomes "浙江省" and city "杭州" becomes "杭州市", while values already ending in 省 or 市 stay as
        // they are. A null province or city throws NullPointerException here.
        if (!addressEntity.province.endsWith("省")) addressEntity.province = addressEntity.province + "省";
        if (!addressEntity.city.endsWith("市")) addressEntity.city = addressEntity.city + "市";
        // Sends every editable field, including lat, lng and sketch, but no _id.
        RestRequest request = new RestRequest.Builder("useraddr/post.json")
                .addParam("name", addressEntity.name)
                .addParam("sex", addressEntity.sex)
                .addParam("mobile", addressEntity.mobile)
                .addParam("province", addressEntity.province)
                .addParam("city", addressEntity.city)
                .addParam("county", addressEntity.county)
                .addParam("street", addressEntity.street)
                .addParam("house_number", addressEntity.house_number)
                .addParam("is_default", addressEntity.is_default)
                .addParam("type", addressEntity.type)
                .addParam("lat", addressEntity.lat)
                .addParam("lng", addressEntity.lng)
                .addParam("sketch", addressEntity.sketch)
                .post()
                .build();
        return RestClient
                .getService(AddressApi.class)
                .addAddress(request.getUrl(), request.getRequestBody());
    }

    public static Observable<HttpResponse<Object>> doUpdateAddress(AddressEntity addressEntity) {
        // Same suffix rule as doAddAddress, again changing the caller's entity.
        if (!addressEntity.province.endsWith("省")) addressEntity.province = addressEntity.province + "省";
        if (!addressEntity.city.endsWith("市")) addressEntity.city = addressEntity.city + "市";
        // Same fields as the add call, plus the _id of the address.
        RestRequest request = new RestRequest.Builder("useraddr/put.json")
                .addParam("_id", addressEntity._id)
                .addParam("name", addressEntity.name)
                .addParam("sex", addressEntity.sex)
                .addParam("mobile", addressEntity.mobile)
                .addParam("province", addressEntity.province)
                .addParam("county", addressEntity.county)
                .addParam("city", addressEntity.city)
                .addParam("street", addressEntity.street)
                .addParam("house_number", addressEntity.house_number)
                .addParam("is_default", addressEntity.is_default)
                .addParam("type", addressEntity.type)
                .addParam("lat", addressEntity.lat)
                .addParam("lng", addressEntity.lng)
                .addParam("sketch", addressEntity.sketch)
                .post()
                .build();
        return RestClient
                .getService(AddressApi.class)
                .updateAddress(request.getUrl(), request.getRequestBody());
    }

    public static Observable<HttpResponse<List<AddressEntity>>> doGetAddress() {
        // Plain GET with no parameters added.
        RestRequest request = new RestRequest.Builder("useraddr/list.json").build();
        return RestClient.getService(AddressApi.class).getAddress(request.getUrl());
    }

    public static Observable<HttpResponse<Object>> doDelAddress(String id) {
        // Deletion goes out as a POST whose body carries only the _id.
        RestRequest request = new RestRequest.Builder("useraddr/del.json")
                .addParam("_id", id)
                .post()
                .build();
        return RestClient.getService(AddressApi.class).deleteAddress(request.getUrl(), request.getRequestBody());
    }

    public static Observable<HttpResponse<List<ProvinceCityEntity>>> doGetProvCitys() {
        RestRequest request = new RestRequest.Builder("useraddr/provinceslist.json").build();
        return RestClient.getService(AddressApi.class).getProvCityList(request.getUrl());
    }

    public static Observable<HttpResponse<AddressEntity>> doGetAddressById(String id) {
        // Here the _id goes into the GET request built by RestRequest, since getAddressById sends
        // no body.
        RestRequest request = new RestRequest.Builder("useraddr.json")
                .addParam("_id", id)
                .build();
        return RestClient
                .getService(AddressApi.class)
                .getAddressById(request.getUrl());
    }

    /**
     * Adds a coordinate only when both lat and lng are positive. For example, lat 30.25 and lng
     * 120.16 give "30.25,120.16", while 0 or any negative value leaves the parameter out and
     * requests the list without a location.
     */
    public static Observable<HttpResponse<List<StoreEntity>>> doGetRepoList(double lat, double lng) {
        String coordinate = "";
        if (lat > 0 && lng > 0) {
            coordinate = lat + "," + lng;
        }
        RestRequest.Builder requestBuilder = new RestRequest.Builder("repopre/repos.json");
        // Skips the parameter when the check above did not fill coordinate.
        if (!TextUtils.isEmpty(coordinate))
            requestBuilder.addParam("coordinate", coordinate);
        RestRequest request = requestBuilder.build();
        return RestClient.getService(AddressApi.class).getRepoList(request.getUrl());
    }

    private static AddressDao getAddressDao() {
        // Looks up the DAO from the AppDatabase instance on every call instead of holding it.
        return AppDatabase.getInstance().addressDao();
    }

    //保存地址 即保存默认地址
    public static void saveDefaultAddress(AddressEntity addressEntity) {
        // Clears every stored address first, so passing null just empties the table, and a
        // non-null address becomes the only row this method leaves.
        getAddressDao().deleteAll();
        if (addressEntity != null)
            getAddressDao().saveAddress(addressEntity);
    }

    //获取默认地址
    public static AddressEntity getDefaultAddress() {
        // Returns the first stored row with is_default equal to 1. An empty table, or a saved
        // address whose is_default is not 1, yields null even right after saveDefaultAddress.
        List<AddressEntity> addressEntityList = getAddressDao().getAddressList();
        for (AddressEntity addressEntity : addressEntityList) {
            if (addressEntity.is_default == 1)
                return addressEntity;
        }
        return null;
    }

}
