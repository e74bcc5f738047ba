/*
 * Builds the order-list and ship requests, fetches OrderManagerApi from RestClient, and returns
 * the service's Observable for the caller to subscribe to.
 */
package com.ralrora.agriculture.service.user

import com.ralrora.agriculture.service.base.HttpResponse
import com.ralrora.agriculture.service.base.RestClient
import com.ralrora.agriculture.service.base.RestRequest
import com.ralrora.agriculture.service.order.entity.OrderListEntity

import io.reactivex.Observable

/**
 * OrderManagerClient
 *
 */
object OrderManagerClient {
    /**
     * managerOrderList
     * @param status
     */
    fun doManagerOrderList(status: String, role: String): Observable<HttpResponse<List<OrderListEntity>>> {
        // The limit is always 50 and no offset is sent. Since post() is not called, status and
        // role go to the service only through the URL.
        val request = RestRequest.Builder("order/list.json")
                .addParam("limit", 50)
                .addParam("status", status)
                .addParam("role", role)
                .build()
        val api = RestClient.getService(OrderManagerApi::class.java)

        return api.managerOrderList(request.getUrl())
    }

    /**
     * sendGoods
     * ship order
     * @param order_id
     */
    fun doSendGoods(order_id: String): Observable<HttpResponse<Any>> {
        // Because post() is called, order_id is passed to the service in the request body
        // alongside the URL.
        val request = RestRequest.Builder("order/sendGoods.json")
                .addParam("order_id", order_id)
                .post()
                .build()
        val api = RestClient.getService(OrderManagerApi::class.java)

        return api.sendGoods(request.getUrl(), request.getRequestBody())
    }
}
