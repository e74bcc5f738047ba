/*
 * Shows a two-tab page that switches between a commission view and an order view inside one
 * container. Both children are created lazily, and tagFragment tracks the one on screen. init
 * installs the commission child and wires the ll_income and ll_order taps to selectIncome or
 * selectOrder, each logging an analytics event. A switch hides the current child, shows or adds
 * the target, then restyles the tab icons, text colours and status bar. Children stay attached
 * once added, so switching back only toggles visibility.
 */
package com.ralrora.agriculture.ui.user.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.anroid.base.BaseFragment
import com.anroid.base.SimpleFrag
import com.anroid.base.SimpleFragAct
import com.anroid.base.ui.StatusBar
import com.ralrora.agriculture.R
import com.ralrora.agriculture.util.analysis.MobileEvent
import com.ralrora.agriculture.util.ext.onClick

class IncomeAndOrderFragment : SimpleFrag() {

    private val commissionFragment by lazy {
        CommissionFragment()
    }

    private val orderFragment by lazy {
        OrderFragment()
    }


    /**
     * Initialising with commissionFragment creates that child at construction. It must match the
     * child init installs, since each switch hides tagFragment first.
     */
    private var tagFragment: BaseFragment? = commissionFragment

    override fun init(savedInstanceState: Bundle?) {
        // The false flag matches selectIncome because the commission tab is shown first.
        StatusBar.setStatusBar(mContext, false)
        // commitNow keeps isAdded accurate for the first tab switch; the page takes the place of any
        // restored after a recreation.
        childFragmentManager.beginTransaction().replace(R.id.layout_container_content, commissionFragment, "IncomeFragment").commitNow()
        view!!.findViewById<LinearLayout>(R.id.ll_income).onClick {
            selectIncome()

            // The event is logged on every tap, even when the tab is already selected and
            // selectIncome changes nothing.
            MobileEvent.onEvent("commission_me")
        }

        view!!.findViewById<LinearLayout>(R.id.ll_order).onClick {
            selectOrder()
            MobileEvent.onEvent("commission_order")
        }
    }

    private fun selectOrder() {
        // Tapping the tab already shown does nothing, so repeated taps run no transactions.
        if (tagFragment != orderFragment) {
            val beginTransaction = childFragmentManager.beginTransaction()
            beginTransaction.hide(tagFragment)
            // isAdded tells whether an earlier switch already attached the child. Adding an
            // attached fragment again would throw, so it is shown instead.
            if (orderFragment.isAdded) {
                beginTransaction.show(orderFragment).commitNow()
            } else {
                beginTransaction.add(R.id.layout_container_content, orderFragment, "IncomeFragment").commitNow()
            }
            tagFragment = orderFragment
            view!!.findViewById<ImageView>(R.id.img_income).setImageResource(R.drawable.icon_income_normal)
            view!!.findViewById<ImageView>(R.id.img_order).setImageResource(R.drawable.icon_order_selected)
            view!!.findViewById<TextView>(R.id.tv_income).setTextColor(Color.parseColor("#131413"))
            view!!.findViewById<TextView>(R.id.tv_order).setTextColor(Color.parseColor("#13BB2B"))
            // The order tab uses the true status-bar mode and the commission tab false, so
            // switching tabs flips it.
            StatusBar.setStatusBar(mContext, true)
        }
    }

    private fun selectIncome() {
        if (tagFragment != commissionFragment) {
            val beginTransaction = childFragmentManager.beginTransaction()
            beginTransaction.hide(tagFragment)
            // This guard mirrors selectOrder, so the commission child is shown again rather than
            // added a second time.
            if (commissionFragment.isAdded) {
                beginTransaction.show(commissionFragment).commitNow()
            } else {
                beginTransaction.add(R.id.layout_container_content, commissionFragment, "CommissionFragment").commitNow()
            }
            tagFragment = commissionFragment
            view!!.findViewById<ImageView>(R.id.img_income).setImageResource(R.drawable.icon_income_selected)
            view!!.findViewById<ImageView>(R.id.img_order).setImageResource(R.drawable.icon_order_normal)
            view!!.findViewById<TextView>(R.id.tv_income).setTextColor(Color.parseColor("#13BB2B"))
            view!!.findViewById<TextView>(R.id.tv_order).setTextColor(Color.parseColor("#131413"))
            StatusBar.setStatusBar(mContext, false)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.income_and_order_fragment
    }

    companion object {
        fun start(context: Context) {
            // This uses the SimpleFragParam form without a title, unlike HeadOrderFragment.
            SimpleFragAct.start(context, SimpleFragAct.SimpleFragParam(IncomeAndOrderFragment::class.java))
        }
    }

}
