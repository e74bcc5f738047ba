/*
 * Runnable that sets the right margin of the progress bar inside the fragment's spell_group view
 * to 40dp.
 */
package com.ralrora.agriculture.ui.goods.fragment

import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout

import com.android.util.os.DeviceUtil
import com.ralrora.agriculture.R
import com.ralrora.agriculture.ui.goods.view.SpellGroupLinearLayout

@Suppress("NAME_SHADOWING")
internal class SpellGroupProgressRunnable(private val holder: SpellGroupHolder) : Runnable {
    override fun run() {
        // The cast assumes item_progress sits in a RelativeLayout.
        val params = holder.fragment.view!!.findViewById<View>(R.id.spell_group).findViewById<ProgressBar>(R.id.item_progress).layoutParams as RelativeLayout.LayoutParams
        params.rightMargin = DeviceUtil.dip2px(
            holder.fragment.view!!.findViewById<View>(R.id.spell_group).findViewById<SpellGroupLinearLayout>(R.id.item_container).context, 40f)
        // The edited params are assigned back so the progress bar lays out again with the new
        // margin.
        holder.fragment.view!!.findViewById<View>(R.id.spell_group).findViewById<ProgressBar>(R.id.item_progress).layoutParams = params
    }
}
