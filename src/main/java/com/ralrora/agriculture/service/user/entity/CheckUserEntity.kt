package com.ralrora.agriculture.service.user.entity

/**
 * CheckUserEntity
 *
 */
data class CheckUserEntity(val exists: Boolean? = false,
                           val password: Boolean? = false)
