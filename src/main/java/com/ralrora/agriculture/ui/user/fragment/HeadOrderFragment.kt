/*
 * Hosts an OrderManagerFragment as its only child, opened at position 0, on a page launched
 * through SimpleFragAct with a fixed title. start builds the launch parameters. init, called by
 * the SimpleFrag base, styles the status bar against the title bar and installs the child into
 * ll_container.
 */
package com.ralrora.agriculture.ui.user.fragment

import android.content.Context
import android.os.Bundle

import com.anroid.base.SimpleFrag
import com.anroid.base.SimpleFragAct
import com.anroid.base.ui.StatusBar
import com.ralrora.agriculture.R

/**
 * 团长订单
 */
class HeadOrderFragment : SimpleFrag() {
    override fun init(savedInstanceState: Bundle?) {
        StatusBar.setStatusBar(mContext, true, getTitleBar())
        val beginTransaction = childFragmentManager.beginTransaction()
        val orderManagerFragment = OrderManagerFragment()
        val arguments = Bundle()
        // The position travels in the child's arguments under the key the child class defines.
        arguments.putInt(OrderManagerFragment.EXTRA_POSITION, 0)
        orderManagerFragment.setArguments(arguments)
        // commitNow adds the child synchronously, in place of one restored after a recreation, so it
        // is attached before init returns.
        beginTransaction.replace(R.id.ll_container, orderManagerFragment).commitNow()
    }

    override fun getLayoutId(): Int {
        return R.layout.head_order_fragment
    }

    companion object {
        fun start(context: Context) {
            // An empty Bundle is passed, so this fragment receives no arguments of its own.
            SimpleFragAct.start(context, SimpleFragAct.SimpleFragParam("团长订单", HeadOrderFragment::class.java, Bundle()))
        }
    }
}
