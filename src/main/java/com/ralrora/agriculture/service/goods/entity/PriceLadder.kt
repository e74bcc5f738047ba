/*
 * One step of tiered pricing, with every value kept as a string.
 */
package com.ralrora.agriculture.service.goods.entity

data class PriceLadder(val discount: String?, val num: String?, val price: String?)
