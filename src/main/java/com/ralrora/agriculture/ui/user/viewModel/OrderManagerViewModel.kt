/*
 * Runs order-management requests through executeHttp and publishes each outcome as LiveData tagged
 * with the request's status and role, so one observer can route each result to the matching list.
 * Listing orders splits success and failure across orderListData and orderListDataError. Shipping
 * reports both outcomes through sendGoodsResponse, which also carries the order id.
 */
package com.ralrora.agriculture.ui.user.viewModel

import android.app.Application
import android.arch.lifecycle.MutableLiveData

import com.ralrora.agriculture.common.viewmodel.BaseAndroidViewModel
import com.ralrora.agriculture.service.base.BaseResponseObserver
import com.ralrora.agriculture.service.base.HttpResponseException
import com.ralrora.agriculture.service.order.entity.OrderListEntity
import com.ralrora.agriculture.service.user.OrderManagerClient

class OrderManagerViewModel(app: Application):BaseAndroidViewModel(app){

    val orderListData = MutableLiveData<OrderListResponse>()
    val orderListDataError = MutableLiveData<HttpResponseExceptionResponse>()
    fun doManagerOrderList(status:String,role:String){
        executeHttp(OrderManagerClient.doManagerOrderList(status,role), object : BaseResponseObserver<List<OrderListEntity>>() {
            override fun onSuccess(value: List<OrderListEntity>?) {
                // A null list becomes an empty ArrayList, so observers of orderListData never
                // receive null data.
                orderListData.value = OrderListResponse(status,role,value ?: ArrayList())
            }

            override fun onError(e: HttpResponseException?) {
                orderListDataError.value = HttpResponseExceptionResponse(status,role,e)
            }

            override fun onEnd() {
            }
        })
    }

    val sendGoodsResponse = MutableLiveData<SendGoodsResponse>()

    /**
     * Only order_id is sent to the server; status and role just tag the result for observers.
     */
    fun doSendGoods(status:String,role:String,order_id:String) {
        executeHttp(OrderManagerClient.doSendGoods(order_id), object : BaseResponseObserver<Any>() {
            override fun onSuccess(value: Any?) {
                sendGoodsResponse.value = SendGoodsResponse(status,role,true, "发货成功", order_id)
            }

            override fun onError(e: HttpResponseException?) {
                sendGoodsResponse.value = SendGoodsResponse(status,role,false, e?.alert?:"", order_id)
            }

            override fun onEnd() {
            }
        })
    }
    /**
     * For callers without list context, tags the result with "-100" as both status and role.
     */
    fun doSendGoods(order_id:String) {
        doSendGoods("-100","-100",order_id)
    }

}
