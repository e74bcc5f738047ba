/*
 * Carries one update outcome as mutable fields: status flag, message text, and an isSex flag.
 */
package com.ralrora.agriculture.ui.login.viewModel

data class UpDateResult(
    var status: Boolean, //登录状态
    var msg: String, //登录信息 错误信息or成功信息
    var isSex: Boolean
)
