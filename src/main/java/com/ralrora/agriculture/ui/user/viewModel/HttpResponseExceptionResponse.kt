/*
 * Tags an order-list error, which may be null, with the status and role of the failed request.
 */
package com.ralrora.agriculture.ui.user.viewModel

import com.ralrora.agriculture.service.base.HttpResponseException

data class HttpResponseExceptionResponse(val status:String,
                                         val role:String,
                                         val data: HttpResponseException?
)
