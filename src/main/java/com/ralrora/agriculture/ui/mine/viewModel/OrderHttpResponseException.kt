/*
 * Pairs an order-list status with the HTTP error its request raised.
 */
package com.ralrora.agriculture.ui.mine.viewModel

import com.ralrora.agriculture.service.base.HttpResponseException

data class OrderHttpResponseException(val status: String, val exception: HttpResponseException?)
