package com.ralrora.agriculture.ui.goods.viewModel

/**
 * Pairs a success flag with an optional message for observers of setGoodNotice.
 */
data class BooleanResponse(val result:Boolean,val msg:String?)
