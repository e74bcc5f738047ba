/*
 * An order-list result tagged with the status and role it was requested with.
 */
package com.ralrora.agriculture.ui.user.viewModel

import com.ralrora.agriculture.service.order.entity.OrderListEntity

data class OrderListResponse(val status:String,
                             val role:String,
                             val data:List<OrderListEntity>
)
