/*
 * An immutable user profile record whose fields are all nullable, so absent values stay null.
 */
package com.ralrora.agriculture.service.user.entity

data class Wxlogin(
    val city:String?,
    val country:String?,
    val headimgurl:String?,
    val language:String?,
    val nickname:String?,
    val openid:String?,
    val privilege:List<Any>?,
    val province:String?,
    val sex:Int?,
    val unionid:String?
)
