package com.ralrora.agriculture.service.user.entity

/**
 * CommissionEntity
 *
 */
data class CommissionEntity(val brokerage: String?,
                            val freeze_brokerage: String?,
                            val today_brokerage: String?,
                            val today_brokerage_goods: String?,
                            val today_brokerage_invite: String?,
                            val yesterday_brokerage: String?,
                            val yesterday_brokerage_goods: String?,
                            val yesterday_brokerage_invite: String?)
