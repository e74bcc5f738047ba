package com.ralrora.agriculture.service.user.entity

/**
 * ResetPwdEntity
 *
 */
data class ResetPwdEntity(val reseted: Boolean? = false)
