/*
 * Builds the commission requests and returns the CommissionApi service's Observable for each one:
 * commission info, withdrawal-code verification, withdrawal SMS and withdrawal. Each call fetches
 * the service from RestClient and describes its request with RestRequest.Builder. Calls that send
 * data add parameters and call post(), so both the URL and the request body go to the service. No
 * request is subscribed here.
 */
package com.ralrora.agriculture.service.user

import com.ralrora.agriculture.service.base.HttpResponse
import com.ralrora.agriculture.service.base.RestClient
import com.ralrora.agriculture.service.base.RestRequest
import com.ralrora.agriculture.service.user.entity.CommissionEntity

import io.reactivex.Observable

/**
 * CommissionClient
 *
 */
object CommissionClient {
    /**
     * baseCommission
     * Commission
     */
    fun doBaseCommission(): Observable<HttpResponse<CommissionEntity>> {
        val api = RestClient.getService(CommissionApi::class.java)
        // No parameters are added and post() is not called, so only the built URL reaches the
        // service.
        val url = RestRequest.Builder("brokerage/getInfo.json")
                .build().getUrl()

        return api.baseCommission(url)
    }

    /**
     * securityVerification
     * @param code
     */
    fun doSecurityVerification(code: String): Observable<HttpResponse<Any>> {
        // post() is called before build(), which lets getRequestBody() carry the code.
        val request = RestRequest.Builder("brokerage/verifyWithdrawCode.json")
                .addParam("code", code)
                .post()
                .build()
        val api = RestClient.getService(CommissionApi::class.java)

        return api.securityVerification(request.getUrl(), request.getRequestBody())
    }

    /**
     * sendMessage
     */
    fun doSendMessage(): Observable<HttpResponse<Any>> {
        val api = RestClient.getService(CommissionApi::class.java)
        val url = RestRequest.Builder("brokerage/sendWithdrawSMS.json")
                .build().getUrl()

        return api.sendMessage(url)
    }

    /**
     * Withdrawal
     * @param code
     * @param amount
     */
    fun doWithdrawal(code: String, amount: String): Observable<HttpResponse<Any>> {
        // Both code and amount are sent as the caller's strings, without parsing.
        val request = RestRequest.Builder("brokerage/withdraw.json")
                .addParam("code", code)
                .addParam("amount", amount)
                .post()
                .build()
        val api = RestClient.getService(CommissionApi::class.java)

        return api.withdrawal(request.getUrl(), request.getRequestBody())
    }
}
