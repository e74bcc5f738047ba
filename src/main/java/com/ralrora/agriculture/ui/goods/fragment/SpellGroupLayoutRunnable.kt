/*
 * Reserves a 40dp strip to the right of the spell-group progress container and puts the count
 * label at the right edge of the parent, centred on the container's right end. It changes only
 * layout params and reads the label's measured width. It then posts SpellCountPostRunnable, so
 * further positioning runs on a later turn of the UI message queue, after these params are set.
 */
package com.ralrora.agriculture.ui.goods.fragment

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.android.util.os.DeviceUtil
import com.ralrora.agriculture.R
import com.ralrora.agriculture.service.goods.entity.GoodsDetailEntity
import com.ralrora.agriculture.ui.goods.view.SpellGroupLinearLayout

/**
 * 拼团进度条右侧留出40dp，拼团人数靠右对齐
 */
class SpellGroupLayoutRunnable(val fragment: ItemGroupDetailFragment,
                               private val entity: GoodsDetailEntity) : Runnable {
    override fun run() {
        var param = fragment.view!!.findViewById<View>(R.id.spell_group).findViewById<SpellGroupLinearLayout>(R.id.item_container).layoutParams as RelativeLayout.LayoutParams
        // The 40dp gap leaves room for the count label at the end of the bar.
        param.rightMargin = DeviceUtil.dip2px(fragment.view!!.findViewById<View>(R.id.spell_group).findViewById<SpellGroupLinearLayout>(R.id.item_container).context, 40f)
        fragment.view!!.findViewById<View>(R.id.spell_group).findViewById<SpellGroupLinearLayout>(R.id.item_container).layoutParams = param

        var param2 = fragment.view!!.findViewById<View>(R.id.spell_group).findViewById<TextView>(R.id.item_spellcount).layoutParams as RelativeLayout.LayoutParams
        param2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        // The margin is 40dp less half the label width, so the label's centre lines up with the
        // container's right end. Example: 40dp at density 2 is 80px; a 60px label gives 80 - 30 =
        // 50px.
        param2.rightMargin = DeviceUtil.dip2px(fragment.view!!.findViewById<View>(R.id.spell_group).findViewById<SpellGroupLinearLayout>(R.id.item_container).context, 40f) - fragment.view!!.findViewById<View>(R.id.spell_group).findViewById<TextView>(R.id.item_spellcount).width / 2
        fragment.view!!.findViewById<View>(R.id.spell_group).findViewById<TextView>(R.id.item_spellcount).layoutParams = param2

        // SpellCountPostRunnable is given this runnable, so it can reach the fragment and entity.
        fragment.view!!.findViewById<View>(R.id.spell_group).findViewById<TextView>(R.id.item_spellcount).post(SpellCountPostRunnable(this))
    }
}
