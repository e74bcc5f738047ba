package com.ralrora.agriculture.service.user.entity

/**
 * SetLogin
 *
 */
data class SetLogin(val _id: String?,
                    val nickname: String?,
                    val sex: String?,
                    val header: String?,
                    val birthday: String?,
                    val address: String?,
                    val seted_password: String?,
                    val binded_wechat: String?,
                    val mobile: String?,
                    val token: String?)
