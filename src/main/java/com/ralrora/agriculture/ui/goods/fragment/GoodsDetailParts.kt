/*
 * Gives the goods detail fragment small factory helpers, plus a runnable that adjusts the progress
 * bar inside its spell_group view after layout.
 */
package com.ralrora.agriculture.ui.goods.fragment

import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.ralrora.agriculture.R

internal fun createGoodsDetailAdapter() = GoodsDetailAdapterFactory()
/**
 * The factory is invoked right away, so this returns the factory's result rather than the factory
 * itself.
 */
internal fun createGoodsRecommendDetailAdapter(fragment: ItemGroupDetailFragment) = GoodsRecommendDetailAdapterFactory(fragment)()
internal fun createCountDown() = CountDownFactory()
internal fun goodsDetailObserver(fragment: ItemGroupDetailFragment) = GoodsDetailObserver<Any>(fragment)

class SpellGroupHolder(val fragment: ItemGroupDetailFragment)

/**
 * Ends the progress bar under the centre of the right-aligned count label, once the label is laid out.
 */
class SpellCountPostRunnable(private val layoutRunnable: SpellGroupLayoutRunnable) : Runnable {
    override fun run() {
        val group = layoutRunnable.fragment.view!!.findViewById<View>(R.id.spell_group)
        val params = group.findViewById<ProgressBar>(R.id.item_progress).layoutParams as RelativeLayout.LayoutParams
        // Widths are 0 before layout, so this has to run after the label is measured. For example,
        // a 60 px label gives a 30 px right margin.
        params.rightMargin = group.findViewById<TextView>(R.id.item_spellcount).width / 2
        group.findViewById<ProgressBar>(R.id.item_progress).layoutParams = params
    }
}
