package com.ralrora.agriculture.ui.login.viewModel

/**
 * Same fields as PasswordResult, yet a distinct type that never equals one.
 */
data class RoleResult(
        var status: Boolean, //登录状态
        var msg: String //登录信息 错误信息or成功信息
)
