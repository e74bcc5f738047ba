/*
 * Shows one order page as three tabs (delivery, complete and all), each backed by a lazily built
 * OrderManagerItemFragment. Each list gets an ORDER_STATUS of "3", "4" or "1" plus the page index
 * this fragment received. Only one list is visible at a time: tagFragment records it, and each
 * select method hides it, then shows or adds the chosen list. Lists are therefore created on first
 * use and kept afterwards. The delivery tab's label depends on the user's role and the page index.
 */
package com.ralrora.agriculture.ui.user.fragment

import android.os.Bundle
import android.widget.TextView
import com.anroid.base.SimpleFrag
import com.ralrora.agriculture.R
import com.ralrora.agriculture.service.user.UserClient
import com.ralrora.agriculture.util.analysis.MobileEvent
import com.ralrora.agriculture.util.ext.onClick

class OrderManagerFragment : SimpleFrag() {


    companion object {
        const val EXTRA_POSITION = "EXTRA_POSITION"

    }
    /**
     * The list currently shown; being lateinit, it must be set in init before any select method
     * compares or hides it, or the access throws.
     */
    private lateinit var tagFragment: OrderManagerItemFragment

    /**
     * Built on first use, after this fragment's arguments exist, and forwards the page index
     * alongside its status.
     */
    private val deliveryFragment: OrderManagerItemFragment by lazy {
        OrderManagerItemFragment().apply {
            arguments = Bundle().apply {
                putString(OrderManagerItemFragment.ORDER_STATUS, "3")
                putInt(EXTRA_POSITION, position)
            }
        }
    }
    private val completeFragment: OrderManagerItemFragment by lazy {
        OrderManagerItemFragment().apply {
            arguments = Bundle().apply {
                putString(OrderManagerItemFragment.ORDER_STATUS, "4")
                putInt(EXTRA_POSITION, position)
            }
        }
    }
    private val allFragment: OrderManagerItemFragment by lazy {
        OrderManagerItemFragment().apply {
            arguments = Bundle().apply {
                putString(OrderManagerItemFragment.ORDER_STATUS, "1")
                putInt(EXTRA_POSITION, position)
            }
        }
    }

    /**
     * Falls 0 back when no arguments were supplied; being lazy, it is read once, when the first
     * child list is built during init.
     */
    private val position: Int by lazy {
        arguments?.getInt(EXTRA_POSITION) ?: 0
    }


    override fun getLayoutId(): Int {
        return R.layout.order_manager_fragment
    }

    override fun init(savedInstanceState: Bundle?) {
        // commitNow attaches the first list synchronously, before tagFragment is set, in place of
        // any list restored after a recreation. selectDelivery then finds it already current and
        // only updates the tab states.
        childFragmentManager.beginTransaction().replace(
            R.id.fragment_container,
            deliveryFragment
        ).commitNow()
        tagFragment = deliveryFragment
        selectDelivery()

        // Only role "1" on page 0 gets the first label; page 1 and every other role share the
        // second. For example, role "1" on page 1 shows the same text as role "2" on page 0.
        if (UserClient.getUser().role=="1"){
            if (position ==0)//团
                view.findViewById<TextView>(R.id.tv_delivery).text = "待发货"
            else//标准订单
                view.findViewById<TextView>(R.id.tv_delivery).text = "待收货"
        }else
            view.findViewById<TextView>(R.id.tv_delivery).text = "待收货"

        view.findViewById<TextView>(R.id.tv_delivery).onClick {
            MobileEvent.onEvent("ordermg_tab_dsh")
            selectDelivery()
        }

        view.findViewById<TextView>(R.id.tv_complete).onClick {
            MobileEvent.onEvent("ordermg_tab_complete")

            selectComplete()
        }

        view.findViewById<TextView>(R.id.tv_all).onClick {
            MobileEvent.onEvent("ordermg_tab_all")

            selectAll()
        }

    }


    /**
     * Marks only the chosen tab selected, then acts only if the chosen list is not already
     * current. In that case it hides the current list and shows the chosen one if it was added
     * before, or adds it to the container. The commit is synchronous, so tagFragment is updated
     * only after the swap has run. Reselecting the current tab changes nothing but the selected
     * flags.
     */
    private fun selectDelivery() {
        view.findViewById<TextView>(R.id.tv_delivery).isSelected= true
        view.findViewById<TextView>(R.id.tv_complete).isSelected= false
        view.findViewById<TextView>(R.id.tv_all).isSelected= false
        if (tagFragment != deliveryFragment) {
            val beginTransaction = childFragmentManager.beginTransaction()
            beginTransaction.hide(tagFragment)
            if (deliveryFragment.isAdded) {
                beginTransaction.show(deliveryFragment).commitNow()
            } else {
                beginTransaction.add(
                    R.id.fragment_container,
                    deliveryFragment
                ).commitNow()
            }

            tagFragment = deliveryFragment
        }
    }

    /**
     * Same steps as selectDelivery for the completed list, so the three select methods must be
     * changed together.
     */
    private fun selectComplete() {
        view.findViewById<TextView>(R.id.tv_delivery).isSelected= false
        view.findViewById<TextView>(R.id.tv_complete).isSelected= true
        view.findViewById<TextView>(R.id.tv_all).isSelected= false
        if (tagFragment != completeFragment) {
            val beginTransaction = childFragmentManager.beginTransaction()
            beginTransaction.hide(tagFragment)
            if (completeFragment.isAdded) {
                beginTransaction.show(completeFragment).commitNow()
            } else {
                beginTransaction.add(
                    R.id.fragment_container,
                    completeFragment
                ).commitNow()
            }

            tagFragment = completeFragment
        }
    }

    /**
     * Same steps again for the full list; the first tap adds it, later taps only show it.
     */
    private fun selectAll() {
        view.findViewById<TextView>(R.id.tv_delivery).isSelected= false
        view.findViewById<TextView>(R.id.tv_complete).isSelected= false
        view.findViewById<TextView>(R.id.tv_all).isSelected= true
        if (tagFragment != allFragment  ) {
            val beginTransaction = childFragmentManager.beginTransaction()
            beginTransaction.hide(tagFragment)
            if (allFragment.isAdded) {
                beginTransaction.show(allFragment).commitNow()
            } else {
                beginTransaction.add(
                    R.id.fragment_container,
                    allFragment
                ).commitNow()
            }

            tagFragment = allFragment
        }
    }

}
