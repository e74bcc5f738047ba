/*
 * Builds request URLs for the voucher endpoints and passes each one to the VoucherApi service
 * obtained from RestClient. Each call is returned as an Observable of HttpResponse. Every method
 * is static and shares no state.
 */
package com.ralrora.agriculture.service.user;

import com.ralrora.agriculture.service.base.HttpResponse;
import com.ralrora.agriculture.service.base.RestClient;
import com.ralrora.agriculture.service.base.RestRequest;
import com.ralrora.agriculture.service.user.entity.UserVoucherEntity;
import com.ralrora.agriculture.service.user.entity.VoucherEntity;

import io.reactivex.Observable;

import java.util.List;

public class VoucherClient {

    /**
     * 获取优惠卷
     */
    public static Observable<HttpResponse<UserVoucherEntity>> doGetUserVouchers() {
        RestRequest request = new RestRequest.Builder("voucher/home.json").build();
        return RestClient.getService(VoucherApi.class)
                .getUserVouchers(request.getUrl());
    }

    public static Observable<HttpResponse<List<VoucherEntity>>> doGetGoodsVouchers(int all) {
        // The caller's all value is passed through unchanged as a request parameter.
        RestRequest request = new RestRequest.Builder("voucher/goods.json")
                .addParam("all", all)
                .build();
        return RestClient.getService(VoucherApi.class)
                .getGoodsVouchers(request.getUrl());
    }
    public static Observable<HttpResponse<List<VoucherEntity>>> doGetMyVouchers() {
        // Requests one page of results with limit 100 and page 1. The built URL goes to the
        // getGoodsVouchers call, so the response is read as a list of VoucherEntity.
        RestRequest request = new RestRequest.Builder("voucher/Mine.json")
                .addParam("limit", 100)
                .addParam("page", "1")
                .build();
        return RestClient.getService(VoucherApi.class)
                .getGoodsVouchers(request.getUrl());
    }
}
