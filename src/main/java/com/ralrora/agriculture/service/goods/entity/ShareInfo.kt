/*
 * Share data for a goods item, holding only a nullable Wx block.
 */
package com.ralrora.agriculture.service.goods.entity

data class ShareInfo(val wx: Wx?)
