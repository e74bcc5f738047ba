package com.ralrora.agriculture.service.goods.entity

/**
 * Share settings for one channel: text, image, mini program id and path, link, brokerage and rate.
 */
data class Wx(
    val begin: String?,
    val content: String?,
    val end: String?,
    val img: String?,
    val mini_progm_id: String?,
    val mini_progm_path: String?,
    val title: String?,
    val brokerage: String?,
    val rate: String?,
    val url: String?)
