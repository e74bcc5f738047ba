/*
 * Turns order-list and order-detail requests into LiveData updates for observers. Each request
 * runs through executeHttp from the base view model with an observer whose success and error
 * callbacks write to separate LiveData fields. List results and list errors are wrapped together
 * with the status they were requested for, while detail results and errors are posted bare.
 */
package com.ralrora.agriculture.ui.mine.viewModel

import android.app.Application
import android.arch.lifecycle.MutableLiveData

import com.ralrora.agriculture.common.viewmodel.BaseAndroidViewModel
import com.ralrora.agriculture.service.base.BaseResponseObserver
import com.ralrora.agriculture.service.base.HttpResponseException
import com.ralrora.agriculture.service.order.OrderClient
import com.ralrora.agriculture.service.order.entity.OrderDetailEntity
import com.ralrora.agriculture.service.order.entity.OrderListEntity

class OrderViewModel(application: Application) : BaseAndroidViewModel(application) {
    /**
     * One field serves every status, so each result replaces the last and observers must check its
     * status field to place it.
     */
    val data = MutableLiveData<OrderListData>()
    val dataError = MutableLiveData<OrderHttpResponseException>()
    val orderDetail = MutableLiveData<OrderDetailEntity>()
    val orderDetailError = MutableLiveData<HttpResponseException>()
    fun refreshData() {

    }

    fun doOrderList(status: String) {
        executeHttp(OrderClient.doOrderList(status), object : BaseResponseObserver<ArrayList<OrderListEntity>>() {
            override fun onSuccess(value: java.util.ArrayList<OrderListEntity>?) {
                // The status comes from the enclosing call, so concurrent requests for different
                // statuses stay distinguishable.
                data.value = OrderListData(status, value)
            }

            override fun onError(e: HttpResponseException?) {
                dataError.value = OrderHttpResponseException(status, e)
            }

            override fun onEnd() {
            }

        })
    }

    fun doOrderDetail(orderId: String, role: String) {
        executeHttp(OrderClient.doOrderDetail(orderId, role), object : BaseResponseObserver<OrderDetailEntity>() {
            override fun onSuccess(value: OrderDetailEntity?) {
                // A null value from the observer is posted as-is.
                orderDetail.value = value
            }

            override fun onError(e: HttpResponseException?) {
                orderDetailError.value = e
            }

            override fun onEnd() {

            }
        })
    }
}
