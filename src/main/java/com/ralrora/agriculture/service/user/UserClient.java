/*
 * Wraps the account HTTP calls and the locally stored logged-in user. Each do* method builds a
 * RestRequest from an endpoint path and parameters, then hands its URL and body to the UserApi
 * proxy from RestClient and returns the Observable. The DB side caches one UserEntity in
 * loginUser: a static subscription to the DAO user stream refreshes it on the main thread, getUser
 * fills it on first read, and loginOut clears both table and cache. getUser and getToken read what
 * the DAO holds, so an account reaches them once it is saved, for example through saveLoginUser.
 */
package com.ralrora.agriculture.service.user;

import android.annotation.SuppressLint;
import android.arch.lifecycle.LiveData;
import android.text.TextUtils;

import com.ralrora.agriculture.service.base.AppDatabase;
import com.ralrora.agriculture.service.base.HttpResponse;
import com.ralrora.agriculture.service.base.RestClient;
import com.ralrora.agriculture.service.base.RestRequest;
import com.ralrora.agriculture.service.user.dao.UserDao;
import com.ralrora.agriculture.service.user.entity.CheckUserEntity;
import com.ralrora.agriculture.service.user.entity.ResetPwdEntity;
import com.ralrora.agriculture.service.user.entity.UserEntity;
import com.ralrora.agriculture.service.user.entity.WXEntity;

import component.update.AppVersion;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class UserClient {


    /**
     * Cached copy of the stored user, written by the static subscription, by getUser when empty,
     * and cleared by loginOut.
     */
    private static UserEntity loginUser;
    private static final String USER_LOCATION = "USER_LOCATION";

    static {
        // Runs once when the class loads and is never disposed, so each user the DAO stream emits
        // replaces loginUser, delivered on the main thread by getUserWithChange.
        getUserWithChange().subscribe(new Consumer<UserEntity>() {
            @Override
            public void accept(UserEntity userEntity) throws Exception {
                loginUser = userEntity;
            }
        });
    }

    /**
     * 下面是接口
     **/
    private static <T> T getService(Class<T> tClass) {
        // Same as calling RestClient.getService directly, which several methods below do.
        return RestClient.getService(tClass);
    }

    public static Observable<HttpResponse<UserEntity>> doLogin(String phone, String pwd) {
        RestRequest request = new RestRequest.Builder("login.json")
                .addParam("mobile", phone)
                .addParam("password", pwd)
                .post()
                .build();
        // Mobile and password go in the POST body; the returned user is not saved here.
        return getService(UserApi.class).login(request.getUrl(), request.getRequestBody());
    }

    public static Observable<HttpResponse<CheckUserEntity>> doCheckPhone(String phone) {
        RestRequest request = new RestRequest.Builder("login/checkuser.json")
                .addParam("mobile", phone)
                .build();
        // GET with the mobile number in the URL, answered with a CheckUserEntity.
        return RestClient.getService(UserApi.class).checkUser(request.getUrl());
    }

    /**
     * The returned UserEntity is not stored by this method; storing it is left to saveLoginUser.
     */
    public static Observable<HttpResponse<UserEntity>> doLoginOrRegisterByCode(String phone, String code) {
        RestRequest request = new RestRequest.Builder("login/loginbycode.json")
                .addParam("mobile", phone)
                .addParam("code", code)
                .post()
                .build();
        return RestClient.getService(UserApi.class).loginOrRegisterByCode(request.getUrl(), request.getRequestBody());
    }

    public static Observable<HttpResponse<Object>> doSendCodeLoginOrRegister(String phone) {
        // Each of the three code-sending calls posts only the mobile number, to its own path:
        // login or register, binding, and password reset.
        RestRequest request = new RestRequest.Builder("login/SendLoginSMS.json").addParam("mobile", phone).post().build();
        return RestClient.getService(UserApi.class).sendCodeLoginOrRegister(request.getUrl(), request.getRequestBody());
    }


    public static Observable<HttpResponse<Object>> doSendBindCode(String phone) {
        RestRequest request = new RestRequest.Builder("login/sendBindCode.json").addParam("mobile", phone).post().build();
        return RestClient.getService(UserApi.class).sendBindCode(request.getUrl(), request.getRequestBody());
    }

    public static Observable<HttpResponse<Object>> doSetPassword(String pwd) {
        // Sends only the new password, unlike doChangePassword, which also sends the old one.
        RestRequest request = new RestRequest.Builder("user/setPassword.json").addParam("password", pwd).post().build();
        return RestClient.getService(UserApi.class).setPassword(request.getUrl(), request.getRequestBody());
    }

    /**
     * Uses the token argument as the Authorization header instead of reading getToken, so the
     * caller decides which token authorises the binding.
     */
    public static Observable<HttpResponse<UserEntity>> doBindPhone(String phone, String code, String token) {
        RestRequest request = new RestRequest.Builder("login/bindPhone.json")
                .addParam("mobile", phone)
                .addParam("code", code)
                .post()
                .build();
        return getService(UserApi.class).bindPhone(request.getUrl(), request.getRequestBody(), token);
    }

    public static Observable<HttpResponse<WXEntity>> doWXLogin(String code) {
        // Posts the code and returns a WXEntity rather than a UserEntity.
        RestRequest request = new RestRequest.Builder("login/wxAppLogin.json").addParam("code", code).post().build();
        return getService(UserApi.class).wxLogin(request.getUrl(), request.getRequestBody());

    }

    public static Observable<HttpResponse<Object>> doSendFindCode(String phone) {
        RestRequest request = new RestRequest.Builder("login/sendResetPwdCode.json").addParam("mobile", phone).post().build();
        return getService(UserApi.class).sendFindCode(request.getUrl(), request.getRequestBody());
    }

    public static Observable<HttpResponse<ResetPwdEntity>> doResetPwd(String phone, String code, String pwd) {
        RestRequest.Builder requestBuilder = new RestRequest.Builder("login/resetPwd.json");
        requestBuilder.addParam("mobile", phone).addParam("code", code);
        // mobile and code are always sent, and new_password only when pwd is non-empty, so a null
        // or "" pwd posts the request without it.
        if (!TextUtils.isEmpty(pwd))
            requestBuilder.addParam("new_password", pwd);
        RestRequest request = requestBuilder.post().build();
        return getService(UserApi.class).resetPwd(request.getUrl(), request.getRequestBody());
    }

    public static Observable<HttpResponse<UserEntity>> doUserInfo() {
        // Built with post(), but only the URL reaches userInfo, which declares no body; the same
        // holds for doLoginOut below.
        RestRequest request = new RestRequest.Builder("user/getUser.json").post().build();
        return getService(UserApi.class).userInfo(request.getUrl());
    }

    public static Observable<HttpResponse<Object>> doLoginOut() {
        // Only the server call; local user data is cleared by loginOut.
        RestRequest request = new RestRequest.Builder("login/loginout.json").post().build();
        return getService(UserApi.class).loginOut(request.getUrl());
    }

    public static Observable<HttpResponse<UserEntity>> doUserInfoBindWX(String code) {
        RestRequest request = new RestRequest.Builder("user/bindWechatAPP.json").addParam("code", code).post().build();
        return getService(UserApi.class).userInfoBindWX(request.getUrl(), request.getRequestBody());
    }



    public static Observable<HttpResponse<Object>> doUserInfoChange(String sex, String birthday) {
        RestRequest.Builder builder = new RestRequest.Builder("user/setUser.json");
        // Adds sex and birthday only when non-empty, so either can change alone: sex "1" with
        // birthday "" posts just sex. Null for either throws NullPointerException, unlike the
        // TextUtils check in doResetPwd.
        if (!sex.isEmpty()) {
            builder.addParam("sex", sex);
        }

        if (!birthday.isEmpty()) {
            builder.addParam("birthday", birthday);
        }
        RestRequest request = builder.post().build();

        return getService(UserApi.class).userInfoChange(request.getUrl(), request.getRequestBody());
    }

    public static Observable<HttpResponse<AppVersion>> doUpdate() {

        RestRequest request = new RestRequest.Builder("set/update.json").build();

        return getService(UserApi.class).appUpdate(request.getUrl());
    }

    public static Observable<HttpResponse<Object>> doChangeRole(String role) {
        RestRequest request = new RestRequest.Builder("user/setRole.json")
                .addParam("role", role)
                .post()
                .build();
        return getService(UserApi.class).changeRole(request.getUrl(), request.getRequestBody());
    }
    

    // 修改个人设置密码
    public static Observable<HttpResponse<Object>> doChangePassword(String oldPassword, String newPassword) {
        RestRequest request = new RestRequest.Builder("user/uptPassword.json")
                .addParam("old_password", oldPassword)
                .addParam("new_password", newPassword)
                .post()
                .build();
        return getService(UserApi.class).changePassword(request.getUrl(), request.getRequestBody());
    }


    /**
     * DB 操作
     **/
    private static UserDao getUserDao() {
        return AppDatabase.getInstance().userDao();
    }

    @SuppressLint("CheckResult")
    public static void saveLoginUser(UserEntity userEntity) {
        // Deletes all stored users before inserting, so the passed user is the only row this
        // method leaves.
        getUserDao().deleteAllUser();
        getUserDao().insertOrUpdateUser(userEntity);
    }

    public static void updateUser(UserEntity userEntity) {
        // Unlike saveLoginUser, other rows are not cleared first.
        getUserDao().insertOrUpdateUser(userEntity);
    }

    public static Flowable<UserEntity> getUserWithChange() {
        // Subscribes to the DAO on the io scheduler and delivers each emitted user on the Android
        // main thread.
        return getUserDao().observeUser().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static LiveData<UserEntity> getUserLiveData() {
        return getUserDao().liveUser();
    }

    public static UserEntity getUser() {
        // Reads the DAO synchronously only while the cache is null; returns null when nothing is
        // stored.
        if (loginUser == null) {
            loginUser = getUserDao().getUser();
        }
        return loginUser;
    }

    public static String getToken() {
        UserEntity user = getUser();
        // Returns "" rather than null when no user is stored or the user has no token.
        return user != null && user.token != null ? user.token : "";
    }

    public static void loginOut() {
        getUserDao().deleteAllUser();
        // Resetting the cache makes the next getUser go back to the DAO instead of returning the
        // old account.
        loginUser = null;
    }
}
