/*
 * Moves the spell-count label horizontally so its centre sits over the point on the progress
 * container that matches spellCount out of maxCount. It reads measured widths, so it gives useful
 * positions only after layout, for example when posted to a view.
 */
package com.ralrora.agriculture.ui.goods.fragment

import android.view.View
import android.widget.TextView

import com.ralrora.agriculture.R
import com.ralrora.agriculture.service.goods.entity.GoodsDetailEntity
import com.ralrora.agriculture.ui.goods.view.SpellGroupLinearLayout

/**
 * 按拼团人数占比把人数文字移到进度条对应位置
 */
class SpellCountPositionRunnable(private val spellCount: Int, private val maxCount: Int,
                                 private val fragment: ItemGroupDetailFragment, private val entity: GoodsDetailEntity) : Runnable {
    override fun run() {
        val finalWidth = fragment.view!!.findViewById<View>(R.id.spell_group).findViewById<SpellGroupLinearLayout>(R.id.item_container).width
        // Example: spellCount 3, maxCount 10, container 600px and label 80px give 0.3 * 600 - 40 =
        // 140, so the label's centre lands on the 30% mark.
        val left = spellCount * 1.0f / maxCount * finalWidth - fragment.view!!.findViewById<View>(R.id.spell_group).findViewById<TextView>(R.id.item_spellcount).width / 2
        fragment.view!!.findViewById<View>(R.id.spell_group).findViewById<TextView>(R.id.item_spellcount).x = left.toInt().toFloat()
    }
}
