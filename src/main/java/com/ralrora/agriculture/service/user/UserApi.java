/*
 * Declares the Retrofit endpoints for login, login or register by SMS code, setting, resetting and
 * changing passwords, phone and WX binding, profile edits, role change, logout and the app update
 * check. Each takes the full path through @Url and returns an Observable of HttpResponse around
 * the typed payload; UserClient builds those paths and bodies.
 */
package com.ralrora.agriculture.service.user;

import com.ralrora.agriculture.service.base.HttpResponse;
import com.ralrora.agriculture.service.user.entity.CheckUserEntity;
import com.ralrora.agriculture.service.user.entity.ResetPwdEntity;
import com.ralrora.agriculture.service.user.entity.UserEntity;
import com.ralrora.agriculture.service.user.entity.WXEntity;

import component.update.AppVersion;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface UserApi {

    //====user start======
    @POST
    Observable<HttpResponse<UserEntity>> login(@Url String url, @Body RequestBody body);

    @GET
    Observable<HttpResponse<CheckUserEntity>> checkUser(@Url String url);

    @POST
    Observable<HttpResponse<UserEntity>> loginOrRegisterByCode(@Url String url, @Body RequestBody body);

    @POST
    Observable<HttpResponse<Object>> sendCodeLoginOrRegister(@Url String url, @Body RequestBody body);

    @POST
    Observable<HttpResponse<Object>> setPassword(@Url String url, @Body RequestBody body);

    @POST
    Observable<HttpResponse<Object>> sendBindCode(@Url String url, @Body RequestBody body);

    /**
     * Sends the given token as the Authorization header value of this request.
     */
    @POST
    Observable<HttpResponse<UserEntity>> bindPhone(@Url String url, @Body RequestBody body, @Header("Authorization") String token);

    @POST
    Observable<HttpResponse<WXEntity>> wxLogin(@Url String url, @Body RequestBody body);

    @POST
    Observable<HttpResponse<ResetPwdEntity>> resetPwd(@Url String url, @Body RequestBody body);

    @POST
    Observable<HttpResponse<Object>> sendFindCode(@Url String url, @Body RequestBody body);

    @POST
    Observable<HttpResponse<UserEntity>> userInfo(@Url String url);

    @POST
    Observable<HttpResponse<Object>> loginOut(@Url String url);

    @POST
    Observable<HttpResponse<UserEntity>> userInfoBindWX(@Url String url, @Body RequestBody body);

    @POST
    Observable<HttpResponse<Object>> userInfoChange(@Url String url, @Body RequestBody body);

    @POST
    Observable<HttpResponse<Object>> changeRole(@Url String url, @Body RequestBody body);

    @GET
    Observable<HttpResponse<AppVersion>> appUpdate(@Url String url);

    @POST
    Observable<HttpResponse<Object>> changePassword(@Url String url, @Body RequestBody body);
}
