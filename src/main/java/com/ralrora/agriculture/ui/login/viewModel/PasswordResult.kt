package com.ralrora.agriculture.ui.login.viewModel

/**
 * Equality compares status and msg, and both can change after construction.
 */
data class PasswordResult(
    var status: Boolean, //登录状态
    var msg: String //登录信息 错误信息or成功信息
)
