/*
 * Pairs a tab identifier with the HTTP failure, possibly null, reported for it.
 */
package com.ralrora.agriculture.ui.goods.viewModel

import com.ralrora.agriculture.service.base.HttpResponseException

data class ListHttpResponseException(val tabId:String,val httpResponseException: HttpResponseException?)
