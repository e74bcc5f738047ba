package com.ralrora.agriculture.ui.mine.bean

/**
 * Order states named by the trailing comments; ALL means every state.
 */
enum class OrderBean {
    ALL,        //全部
    WAIT_PAY,   //等待付款
    WAIT_GOODS, //等待收货
    COMPLETE    //交易完成
}
