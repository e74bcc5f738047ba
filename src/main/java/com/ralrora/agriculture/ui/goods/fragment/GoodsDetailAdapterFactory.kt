/*
 * Singleton zero-argument function that builds a new GoodsDetailAdapter each time it is invoked.
 */
package com.ralrora.agriculture.ui.goods.fragment

import com.ralrora.agriculture.ui.goods.adapter.GoodsDetailAdapter

internal object GoodsDetailAdapterFactory : () -> GoodsDetailAdapter {
    override fun invoke(): GoodsDetailAdapter {
        return GoodsDetailAdapter()
    }
}
