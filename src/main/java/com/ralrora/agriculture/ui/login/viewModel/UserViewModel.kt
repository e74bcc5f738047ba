/*
 * Runs the user-account requests (password and code login, phone check, sending codes, setting,
 * changing and resetting passwords, phone and WX binding, profile fetch and edit, role switch,
 * logout) and hands their results to the UI through MutableLiveData fields. Each public method
 * passes a UserClient request to executeHttp with an anonymous BaseResponseObserver, whose
 * onSuccess or onError writes one of these fields; every onEnd is empty. Results arrive only
 * through the fields, never as return values. Some fields are shared between calls, so an observer
 * sees whichever call finished last.
 */
package com.ralrora.agriculture.ui.login.viewModel

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import com.ralrora.agriculture.common.viewmodel.BaseAndroidViewModel
import com.ralrora.agriculture.service.base.BaseResponseObserver
import com.ralrora.agriculture.service.base.HttpResponseException
import com.ralrora.agriculture.service.user.AddressClient
import com.ralrora.agriculture.service.user.UserClient
import com.ralrora.agriculture.service.user.entity.CheckUserEntity
import com.ralrora.agriculture.service.user.entity.ResetPwdEntity
import com.ralrora.agriculture.service.user.entity.UserEntity
import com.ralrora.agriculture.service.user.entity.WXEntity

/**
 * All state lives in the public LiveData fields below, and callers observe them rather than
 * receiving results from the methods. LiveData.setValue must be called on the main thread, and
 * every callback here uses setValue or the value setter.
 */
class UserViewModel(application: Application) : BaseAndroidViewModel(application) {


    //检查手机号的返回结果
    val checkUserEntity=MutableLiveData<CheckUserEntity>()

    //登录及用户信息的返回结果
    val userEntity = MutableLiveData<UserEntity>()
    /**
     * Shared by doLogin, doLoginOrRegisterByCode, doBindPhone and doUserInfo, like userEntity
     * above, so an error here cannot be traced to one of those four calls by the field alone.
     */
    val userEntityError = MutableLiveData<HttpResponseException>()

    /**
     * 微信用户的信息
     */
    val wxUserEntity = MutableLiveData<WXEntity>()
    /**
     * Filled only by doWXLogin, kept apart from userEntity because that call returns a WXEntity
     * rather than a UserEntity.
     */
    val wxUserEntityError = MutableLiveData<HttpResponseException>()



    /**
     * Each of these three code-sending fields is written by one sender, so screens for login,
     * binding and password recovery can each observe their own result.
     */
    val sendCodeMsg = MutableLiveData<PasswordResult>()
    val bindSendCodeMsg = MutableLiveData<PasswordResult>()
    val findPsdSendCodeMsg = MutableLiveData<PasswordResult>()
    val setPasswordMsg = MutableLiveData<PasswordResult>()
    val changePasswordMsg = MutableLiveData<PasswordResult>()
    /**
     * Only doResetPwd writes this pair: the entity on success, and the error field on failure.
     */
    val resetPwdEntity = MutableLiveData<ResetPwdEntity>()
    val resetPwdEntityError = MutableLiveData<HttpResponseException>()

    /**
     * Carries a fixed text on success, or the server alert (empty if absent) on failure, so an
     * observer cannot tell the two apart by type alone.
     */
    val loginOutMsg = MutableLiveData<String>()


    /**
     * Written by doUserInfoBindWX instead of userEntity, so a bind result does not trigger the
     * login observers.
     */
    val userBindWXMsg = MutableLiveData<UserEntity>()
    val userBindWXMsgError = MutableLiveData<HttpResponseException>()
    /**
     * 用户信息修改的状态
     */
    val userInfoChange=MutableLiveData<UpDateResult>()
    /**
     * 用户角色切换的状态
     */
    val roleChange=MutableLiveData<RoleResult>()

    fun doLogin(phone: String, password: String) {
        executeHttp(
            UserClient.doLogin(phone, password),
            object : BaseResponseObserver<UserEntity>() {
                override fun onSuccess(value: UserEntity?) {

                    // A successful response with a null body still publishes null here, so
                    // observers must handle a null UserEntity.
                    userEntity.setValue(value)
                }

                override fun onError(e: HttpResponseException?) {

                    userEntityError.value = e
                }

                override fun onEnd() {

                }
            }
        )
    }

    /**
     * 功能:检查手机号
     */
    fun doCheckPhone(phone:String){
        executeHttp(UserClient.doCheckPhone(phone)
            ,object :BaseResponseObserver<CheckUserEntity>(){
                override fun onSuccess(value: CheckUserEntity?) {
                    // A null entity can arrive from a successful call as well as from this path's
                    // onError.
                    checkUserEntity.value=value
                }

                override fun onError(e: HttpResponseException?) {
                    // The error is dropped and null is posted instead, so checkUserEntity holding
                    // null is the only failure signal for a phone check.
                    checkUserEntity.value=null
                }

                override fun onEnd() {

                }

            }
        )
    }

    /**
     * Logs in or registers with a code, publishing to the same userEntity and userEntityError as
     * doLogin.
     */
    fun doLoginOrRegisterByCode(phone: String, code: String) {
        executeHttp(UserClient.doLoginOrRegisterByCode(phone, code), object : BaseResponseObserver<UserEntity>() {
            override fun onSuccess(value: UserEntity?) {
                userEntity.setValue(value)
            }

            override fun onError(e: HttpResponseException?) {
                userEntityError.value = e
            }

            override fun onEnd() {

            }
        })
    }

    /***
     * 功能:登录/注册发送验证码
     */
    fun doSendCodeLoginOrRegister(phone:String){
        executeHttp(
            UserClient.doSendCodeLoginOrRegister(phone),
            object : BaseResponseObserver<Any>() {
                override fun onSuccess(value: Any?) {
                    sendCodeMsg.setValue(PasswordResult(true, "验证码发送成功"))
                }

                override fun onError(e: HttpResponseException?) {
                    // The first argument is false on failure; the message falls back to an empty
                    // string when e or its alert is null.
                    sendCodeMsg.setValue(PasswordResult(false, e?.alert ?: ""))
                }

                override fun onEnd() {

                }
            }
        )
    }

    /**
     * Same shape as the login code sender, but results go to bindSendCodeMsg.
     */
    fun doSendBindCode(phone: String) {
        executeHttp(UserClient.doSendBindCode(phone), object : BaseResponseObserver<Any>() {
            override fun onSuccess(value: Any?) {
                bindSendCodeMsg.setValue(PasswordResult(true, "验证码发送成功"))
            }

            override fun onError(e: HttpResponseException?) {
                bindSendCodeMsg.setValue(PasswordResult(false, e?.alert ?: ""))
            }

            override fun onEnd() {

            }
        })
    }

    /**
     * Same shape again, but results go to findPsdSendCodeMsg for the password-recovery screen.
     */
    fun doSendFindCode(phone: String) {
        executeHttp(UserClient.doSendFindCode(phone), object : BaseResponseObserver<Any>() {
            override fun onSuccess(value: Any?) {
                findPsdSendCodeMsg.setValue(PasswordResult(true, "验证码发送成功"))
            }

            override fun onError(e: HttpResponseException?) {
                findPsdSendCodeMsg.setValue(PasswordResult(false, e?.alert ?: ""))
            }

            override fun onEnd() {

            }
        })
    }

    fun doSetPassword(password: String) {
        executeHttp(UserClient.doSetPassword(password), object : BaseResponseObserver<Any>() {
            override fun onSuccess(value: Any?) {
                setPasswordMsg.setValue(PasswordResult(true, "设置密码成功"))
            }

            override fun onError(e: HttpResponseException?) {
                // Unlike the code senders, a missing alert falls back to a fixed failure text
                // rather than an empty string.
                setPasswordMsg.setValue(PasswordResult(false, e?.alert ?: "设置密码失败，请重新设置"))
            }

            override fun onEnd() {

            }
        })
    }

    /**
     * Sends the old and new password together, and a missing alert again falls back to a fixed
     * failure text.
     */
    fun doChangePassword(oldPassword: String, newPassword: String) {
        executeHttp(UserClient.doChangePassword(oldPassword,newPassword), object : BaseResponseObserver<Any>() {
            override fun onSuccess(value: Any?) {
                changePasswordMsg.setValue(PasswordResult(true, "密码修改成功"))
            }

            override fun onError(e: HttpResponseException?) {
                changePasswordMsg.setValue(PasswordResult(false, e?.alert ?: "密码修改失败，请重新密码"))
            }

            override fun onEnd() {

            }
        })
    }

    /**
     * A successful bind publishes the returned user through userEntity, the same as a login.
     */
    fun doBindPhone(phone: String, code: String, token: String) {
        executeHttp(
            UserClient.doBindPhone(phone, code, token),
            object : BaseResponseObserver<UserEntity>() {
                override fun onSuccess(value: UserEntity?) {
                    userEntity.setValue(value)
                }

                override fun onError(e: HttpResponseException?) {
                    userEntityError.value = e
                }

                override fun onEnd() {

                }
            }
        )
    }

    /**
     * Only the first step of WX login: it publishes the WXEntity, and any later login goes through
     * other methods.
     */
    fun doWXLogin(code: String) {
        executeHttp(
            UserClient.doWXLogin(code),
            object : BaseResponseObserver<WXEntity>() {
                override fun onSuccess(value: WXEntity?) {
                    wxUserEntity.setValue(value)
                }

                override fun onError(e: HttpResponseException?) {
                    wxUserEntityError.value = e
                }

                override fun onEnd() {

                }
            }
        )
    }

    /**
     * Resets a password with phone, code and new password, publishing the ResetPwdEntity on
     * success.
     */
    fun doResetPwd(phone: String, code: String, password: String) {
        executeHttp(
            UserClient.doResetPwd(phone, code, password),
            object : BaseResponseObserver<ResetPwdEntity>() {
                override fun onSuccess(value: ResetPwdEntity?) {
                    resetPwdEntity.setValue(value)
                }

                override fun onError(e: HttpResponseException?) {
                    resetPwdEntityError.value = e
                }

                override fun onEnd() {

                }

            }
        )
    }

    fun doUserInfo() {
        executeHttp(
            UserClient.doUserInfo(),
            object : BaseResponseObserver<UserEntity>() {
                override fun onSuccess(value: UserEntity?) {
                    userEntity.setValue(value)
                    // Runs after userEntity is set and passes value?.addr, which is null when the
                    // body or its addr is null.
                    AddressClient.saveDefaultAddress(value?.addr)
                }

                override fun onError(e: HttpResponseException?) {
                    userEntityError.value = e
                }

                override fun onEnd() {

                }
            })
    }

    fun doLoginOut() {
        executeHttp(UserClient.doLoginOut(), object : BaseResponseObserver<Any>() {
            override fun onSuccess(value: Any?) {
                // UserClient.loginOut() runs only after the server accepts the logout, and before
                // the message is posted, so observers of loginOutMsg run after that call.
                UserClient.loginOut()
                loginOutMsg.setValue("退出成功")
            }

            override fun onError(e: HttpResponseException?) {
                loginOutMsg.setValue(e?.alert ?: "")
            }

            override fun onEnd() {

            }
        })
    }

    /**
     * Binds WX to the current user with a code, publishing to userBindWXMsg rather than
     * userEntity.
     */
    fun doUserInfoBindWX(code:String){
        executeHttp(UserClient.doUserInfoBindWX(code),object :BaseResponseObserver<UserEntity>(){
            override fun onSuccess(value: UserEntity?) {
                userBindWXMsg.setValue(value)
            }

            override fun onError(e: HttpResponseException?) {
                userBindWXMsgError.setValue(e)
            }

            override fun onEnd() {

            }
        })
    }

    /*
    功能:修改用户-信息
     */
    fun doUserInfoChange(sex:String,birthday:String){
        executeHttp(UserClient.doUserInfoChange(sex,birthday)
            ,object : BaseResponseObserver<Any>(){
                override fun onSuccess(value: Any?) {
                    // The third argument records whether sex was non-empty; for example, sex ""
                    // with a birthday gives false, and sex "1" gives true. Both branches compute
                    // it from the method's own parameter, so it is set even on failure.
                    userInfoChange.setValue(UpDateResult(true,"修改成功",sex.length>0))
                }

                override fun onError(e: HttpResponseException?) {
                    userInfoChange.setValue(UpDateResult(false,e?.alert?:"",sex.length>0))
                }

                override fun onEnd() {

                }

            }
        )
    }

    /**
     * 功能：切换用户身份
     */
    fun doChangeRole(role:String){
        // Switches the user role, publishing a RoleResult whose flag is true on success and false
        // with the alert (or "") on failure.
        executeHttp(UserClient.doChangeRole(role)
            ,object :BaseResponseObserver<Any>(){
                override fun onSuccess(value: Any?) {
                    roleChange.setValue(RoleResult(true,"切换成功"))
                }

                override fun onError(e: HttpResponseException?) {
                    roleChange.setValue(RoleResult(false,e?.alert?:""))
                }

                override fun onEnd() {

                }

            })
    }

}
