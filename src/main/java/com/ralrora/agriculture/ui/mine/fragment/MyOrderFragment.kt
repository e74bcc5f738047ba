/*
 * Shows an order list split into four pages, each an OrderItemFragment given a status string taken
 * from its page index, with a TabLayout above the pager. The companion start functions open it
 * inside SimpleFragAct, and the second one can pass a starting page. init wires the adapter to the
 * tabs, moves to the starting page, then swaps each tab for a custom view and styles it as
 * selected or unselected. A listener keeps that styling current and reports an analytics event per
 * selected tab. data and eventList are both indexed by tab position, so they must keep the same
 * length and order.
 */
package com.ralrora.agriculture.ui.mine.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.android.util.LContext
import com.anroid.base.SimpleFrag
import com.anroid.base.SimpleFragAct
import com.anroid.base.ui.StatusBar
import com.ralrora.agriculture.R
import com.ralrora.agriculture.util.analysis.MobileEvent
import kotlinx.android.synthetic.main.my_order_fragment.*

/**
 * 我的订单
 */
class MyOrderFragment : SimpleFrag() {

    companion object {
        private const val EXTRA_POSITION = "EXTRA_POSITION"

        fun start(context: Context) {
            SimpleFragAct.start(
                context,
                SimpleFragAct.SimpleFragParam(
                    "我的订单",
                    MyOrderFragment::class.java
                )
            )
        }

        /**
         * The position is read back by startPosition. ViewPager clamps a current item outside the
         * adapter's range, so a bad position still shows a valid page.
         */
        fun start(context: Context, position: Int) {
            val bundle = Bundle()
            bundle.putInt(EXTRA_POSITION, position)
            SimpleFragAct.start(
                context,
                SimpleFragAct.SimpleFragParam(
                    "我的订单",
                    MyOrderFragment::class.java, bundle
                )
            )
        }
    }

    // Falls back to 0 when the fragment has no arguments, as with the one-argument start.
    // Bundle.getInt also gives 0 when the key is missing.
    private val startPosition: Int by lazy {
        arguments?.getInt(EXTRA_POSITION) ?: 0
    }

    private val data: MutableList<String> by lazy {
        mutableListOf("全部", "待付款", "待收货", "已完成")
    }
    // Event names line up with the tab titles in data by index, so index 1 reports order_list_dfk.
    private val eventList: MutableList<String> by lazy {
        mutableListOf("order_list_all", "order_list_dfk", "order_list_dsh", "order_list_complete")
    }

    override fun getLayoutId(): Int {
        return R.layout.my_order_fragment
    }

    override fun init(savedInstanceState: Bundle?) {
        StatusBar.setStatusBar(activity, true, titleBar)
        view_pager.adapter = object : FragmentPagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): Fragment {
                val fragment = OrderItemFragment()
                // Page index plus one becomes the status. For example, page 0 gets "1" and page 3
                // gets "4".
                fragment.status = (position + 1).toString()
                return fragment
            }

            override fun getCount(): Int {
                return data.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return data[position]
            }
        }
        // Creates one tab per adapter page, titled by getPageTitle. It must run after the adapter
        // is set and before the loop below calls getTabAt.
        tab_layout.setupWithViewPager(view_pager)
        // A limit of 4 keeps every page attached, so switching tabs does not destroy and recreate
        // the order lists.
        view_pager.offscreenPageLimit = data.size
        // This is set before the styling loop, so the loop's currentItem check marks the starting
        // tab. It is also set before the listener is added, so the first selection sends no
        // analytics event.
        view_pager.currentItem = startPosition
        view_pager.adapter?.run {
            for (index in 0 until count) {
                val tab = tab_layout.getTabAt(index)
                tab?.setCustomView(R.layout.goods_tab_two_item)
                tab?.customView?.let {
                    if (index == view_pager.currentItem) {
                        it.findViewById<TextView>(R.id.title_label)?.let {
                            it.setTextSize(18f)
                            it.setTextColor(LContext.getColor(R.color.high_light_color))
                            it.paint.isFakeBoldText = true
                            // The custom view has its own title label, so the tab title is copied
                            // in again from data.
                            it.text = data[index]
                        }
                        it.findViewById<TextView>(R.id.view_line)?.let { line ->
                            line.visibility = View.VISIBLE
                        }
                    } else {
                        it.findViewById<TextView>(R.id.title_label)?.let {
                            it.setTextSize(15f)
                            it.paint.isFakeBoldText = false
                            it.setTextColor(LContext.getColor(R.color.secondary_color))
                            it.text = data[index]
                        }
                        it.findViewById<TextView>(R.id.view_line)?.let { line ->
                            line.visibility = View.INVISIBLE
                        }
                    }
                }
                (tab?.view as LinearLayout).setBackgroundColor(Color.TRANSPARENT)
            }
        }
        // This only restyles tabs and logs events. Reselecting the current tab does nothing.
        tab_layout.addOnTabSelectedListener(object : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            // Mirrors the unselected styling of the setup loop. The text is left as is.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView?.let {
                    it.findViewById<TextView>(R.id.title_label)?.let {
                        it.setTextSize(15f)
                        it.setTextColor(LContext.getColor(R.color.secondary_color))
                        it.paint.isFakeBoldText = false
                    }
                    it.findViewById<TextView>(R.id.view_line)?.let {
                        it.visibility = View.INVISIBLE
                    }
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Reports the event whose index matches the newly selected tab.
                MobileEvent.onEvent(eventList[tab!!.position])
                tab?.customView?.let {
                    it.findViewById<TextView>(R.id.title_label)?.let {
                        it.setTextSize(18f)
                        it.setTextColor(LContext.getColor(R.color.high_light_color))
                        it.paint.isFakeBoldText = true
                    }
                    it.findViewById<TextView>(R.id.view_line)?.let {
                        it.visibility = View.VISIBLE
                    }
                }
            }
        })
    }
}
