/*
 * Shipping outcome: data flags success, tagId carries the order id, and status and role echo the
 * caller's tags.
 */
package com.ralrora.agriculture.ui.user.viewModel

data class SendGoodsResponse(val status:String,
                             val role:String,
                             val data:Boolean,
                             val msg:String,
                             val tagId:String
)
