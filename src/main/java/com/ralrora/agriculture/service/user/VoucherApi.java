/*
 * Declares three Retrofit GET endpoints for vouchers: two return lists of VoucherEntity and one
 * returns a UserVoucherEntity, each with its full path passed through @Url.
 */
package com.ralrora.agriculture.service.user;

import com.ralrora.agriculture.service.base.HttpResponse;
import com.ralrora.agriculture.service.user.entity.UserVoucherEntity;
import com.ralrora.agriculture.service.user.entity.VoucherEntity;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Url;

public interface VoucherApi {

    @GET
    Observable<HttpResponse<List<VoucherEntity>>> getGoodsVouchers(@Url String url);

    @GET
    Observable<HttpResponse<List<VoucherEntity>>> getMyVouchers(@Url String url);

    @GET
    Observable<HttpResponse<UserVoucherEntity>> getUserVouchers(@Url String url);
}
