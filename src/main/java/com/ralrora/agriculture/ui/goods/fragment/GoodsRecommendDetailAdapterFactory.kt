/*
 * Builds the recommendation adapter for an ItemGroupDetailFragment and wires its item clicks. Each
 * click logs a detail_recommend_item event with the item's id, type and name. It then opens the
 * detail screen for that item through ItemGroupDetailFragment.start, using the fragment's context.
 */
package com.ralrora.agriculture.ui.goods.fragment

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.ralrora.agriculture.ui.goods.adapter.GoodsRecommendDetailAdapter
import com.ralrora.agriculture.util.analysis.MobileEvent

internal class GoodsRecommendDetailAdapterFactory(private val fragment:ItemGroupDetailFragment): () -> GoodsRecommendDetailAdapter {
    override fun invoke(): GoodsRecommendDetailAdapter {
        val adapter = GoodsRecommendDetailAdapter()
        adapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // position indexes adapter.data, the list the adapter is showing.
                val entity = adapter.data[position]
                MobileEvent.onEvent("detail_recommend_item", mapOf(
                    "_id" to entity?._id,
                    "type" to entity?.type,
                    "name" to entity?.name
                ))
                ItemGroupDetailFragment.start(fragment.mContext, entity._id, entity.group_id, entity.type)
            }
        }
        return adapter
    }
}
