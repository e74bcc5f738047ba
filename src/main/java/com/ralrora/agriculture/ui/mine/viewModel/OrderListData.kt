/*
 * Pairs an order-list status with the orders fetched for it, which may be null.
 */
package com.ralrora.agriculture.ui.mine.viewModel

import com.ralrora.agriculture.service.order.entity.OrderListEntity

data class OrderListData(val status: String, val data: ArrayList<OrderListEntity>?)
