/*
 * Holds an optional SetLogin and an optional Wxlogin together; either may be null.
 */
package com.ralrora.agriculture.service.user.entity

data class WXEntity(
    val setLogin:SetLogin?,
    val wxlogin:Wxlogin?
)
