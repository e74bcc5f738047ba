/*
 * Exposes commission requests to the UI. Each do method hands a request from CommissionClient to
 * executeHttp and turns the observer's success or error callback into a value on that method's own
 * LiveData field. The screen observes those fields. Message sending, verification and withdrawal
 * flatten their outcome into NormalResult, a success flag plus display text. The fields are the
 * only shared state, and the code imposes no call order between the methods.
 */
package com.ralrora.agriculture.ui.user.viewModel

import android.app.Application
import android.arch.lifecycle.MutableLiveData

import com.ralrora.agriculture.common.viewmodel.BaseAndroidViewModel
import com.ralrora.agriculture.service.base.BaseResponseObserver
import com.ralrora.agriculture.service.base.HttpResponseException
import com.ralrora.agriculture.service.user.CommissionClient
import com.ralrora.agriculture.service.user.entity.CommissionEntity

class CommissionViewModel(app: Application):BaseAndroidViewModel(app){
    /**
     * Holds the last commission entity delivered on success. It becomes null if the callback
     * passes null.
     */
    val commissionData = MutableLiveData<CommissionEntity>()
    /**
     * Set only by doBaseCommission failures, so commissionData keeps its previous value when an
     * error arrives here.
     */
    val commissionError = MutableLiveData<HttpResponseException>()

    fun doBaseCommission(){
        executeHttp(CommissionClient.doBaseCommission(), object : BaseResponseObserver<CommissionEntity>() {

            override fun onSuccess(value: CommissionEntity?) {
                commissionData.value = value
            }

            override fun onError(e: HttpResponseException?) {
                commissionError.value = e
            }

            override fun onEnd() {
            }
        })
    }

    /**
     * Receives true with a fixed success text, or false with the server alert. A null error or
     * alert gives an empty message.
     */
    val sendCodeData = MutableLiveData<NormalResult>()
    fun doSendMessage(){
        executeHttp(CommissionClient.doSendMessage(), object : BaseResponseObserver<Any>() {
            override fun onSuccess(value: Any?) {
                sendCodeData.value = NormalResult(true,"验证码发送成功")
            }

            override fun onError(e: HttpResponseException?) {
                sendCodeData.value = NormalResult(false,e?.alert ?: "")
            }

            override fun onEnd() {
            }
        })
    }

    val securityVerificationData = MutableLiveData<NormalResult>()
    fun doSecurityVerification(code:String){
        executeHttp(CommissionClient.doSecurityVerification(code), object : BaseResponseObserver<Any>() {
            override fun onSuccess(value: Any?) {
                securityVerificationData.value = NormalResult(true,"")
            }

            override fun onError(e: HttpResponseException?) {
                // Unlike doSendMessage, a missing alert falls back to a fixed prompt text rather
                // than an empty string.
                securityVerificationData.value = NormalResult(false,e?.alert ?: "请输入你收到的6位验证码")
            }

            override fun onEnd() {
            }
        })
    }
    val withdrawalData = MutableLiveData<NormalResult>()
    /**
     * The code and amount go to the client exactly as given, and nothing here checks their format.
     */
    fun doWithdrawal(code:String,amount:String){
        executeHttp(CommissionClient.doWithdrawal(code,amount), object : BaseResponseObserver<Any>() {
            override fun onSuccess(value: Any?) {
                withdrawalData.value = NormalResult(true,"申请已提交，耐心等待")
            }

            override fun onError(e: HttpResponseException?) {
                // Without an alert, the failure result carries a fixed retry text, so the message
                // is never empty.
                withdrawalData.value = NormalResult(false,e?.alert ?: "提现申请失败，请重新提交")
            }

            override fun onEnd() {
            }
        })
    }
}
