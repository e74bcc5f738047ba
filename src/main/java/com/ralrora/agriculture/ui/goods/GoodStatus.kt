package com.ralrora.agriculture.ui.goods

/**
 * GoodsAdapter chooses row layouts by string type codes, not by these constants.
 */
enum class GoodStatus{
    HOT,  //热卖
    VEGETABLE, //蔬菜
    FRUIT, //水果
    KILL,  //秒杀
    GROUP, //拼团
    TIME   //限时抢购
}
