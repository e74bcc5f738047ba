/*
 * Hosts the user's order screen as a ViewPager whose pages are OrderManagerFragment instances,
 * each given its page index through EXTRA_POSITION. When the user's is_regiment equals "1", a
 * two-tab header is shown and the pager has two pages: page 0 goes with the head tab and page 1
 * with the normal tab. Otherwise the header is hidden, a single-page label appears and the pager
 * has one page. Tabs and pager stay in step both ways: a tab tap moves the pager, and a page
 * change restyles the tabs through selectHead or selectNormal.
 */
package com.ralrora.agriculture.ui.user.fragment

import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.anroid.base.SimpleFrag
import com.anroid.base.ui.StatusBar
import com.ralrora.agriculture.R
import com.ralrora.agriculture.service.user.UserClient
import com.ralrora.agriculture.util.analysis.MobileEvent
import com.ralrora.agriculture.util.ext.onClick

class OrderFragment : SimpleFrag() {


    /**
     * Page count reported by the adapter; init raises it to 2 in the regiment branch before the
     * adapter is attached, so the pager sees the right count from the start.
     */
    private  var fragmentSize = 1
    /**
     * Read from the current user on first access and cached for this fragment's lifetime, so a
     * later change to the user does not alter the layout until the fragment is recreated.
     */
    private val isRegiment : Boolean by lazy {
        UserClient.getUser().is_regiment == "1"
    }


    override fun getLayoutId(): Int {
        return R.layout.order_fragment
    }

    override fun init(savedInstanceState: Bundle?) {
        StatusBar.setStatusBar(mContext, false, titleBar)
      if (isRegiment){
          view.findViewById<TextView>(R.id.tv_only_normal_order).visibility =View.GONE
          view.findViewById<LinearLayout>(R.id.ll_contain_head).visibility = View.VISIBLE
          fragmentSize =2
      }else{
          view.findViewById<TextView>(R.id.tv_only_normal_order).visibility =View.VISIBLE
          view.findViewById<LinearLayout>(R.id.ll_contain_head).visibility = View.GONE
          selectNormal()
      }
        view.findViewById<ViewPager>(R.id.view_pager).adapter = object : FragmentPagerAdapter(childFragmentManager){
            // Builds a new child for each position the adapter asks for, passing the page index so
            // the child can tell page 0 from page 1.
            override fun getItem(position: Int): Fragment {
                return OrderManagerFragment().apply {
                    arguments = Bundle().apply {
                        putInt(OrderManagerFragment.EXTRA_POSITION,position)
                    }
                }
            }

            override fun getCount(): Int = fragmentSize
        }


        view.findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Page 0 is the head page only in the regiment layout; every other case, including the
            // single page of the non-regiment layout, is styled as normal.
            override fun onPageSelected(position: Int) {
                if (position ==0){
                    if (isRegiment)
                        selectHead()
                    else
                        selectNormal()
                }else
                    selectNormal()
            }
        })
        view.findViewById<ImageView>(R.id.img_back).onClick {
            finish()
        }

        view.findViewById<LinearLayout>(R.id.ll_head_order).onClick {
            MobileEvent.onEvent("ordermg_tz")
            selectHead()
            view.findViewById<ViewPager>(R.id.view_pager).currentItem = 0

        }

        view.findViewById<LinearLayout>(R.id.ll_normal_order).onClick {
            MobileEvent.onEvent("ordermg_normal")

            selectNormal()
            view.findViewById<ViewPager>(R.id.view_pager).currentItem = 1

        }

    }

    /**
     * The chosen tab gets 16sp text, the highlight colour and a visible underline view; the other
     * gets 14sp, dark text and an INVISIBLE underline that keeps its space.
     */
    private fun selectNormal() {
        view.findViewById<TextView>(R.id.tv_normal_order).textSize = 16F
        view.findViewById<TextView>(R.id.tv_normal_order).setTextColor(Color.parseColor("#ff16bc2e"))
        view.findViewById<View>(R.id.view_normal_order).visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.tv_head_order).textSize = 14F
        view.findViewById<TextView>(R.id.tv_head_order).setTextColor(Color.parseColor("#131413"))
        view.findViewById<View>(R.id.view_head_order).visibility = View.INVISIBLE

    }




/**
 * Mirror of selectNormal with the head and normal views swapped, so the two must be edited
 * together.
 */
private fun selectHead() {

    view.findViewById<TextView>(R.id.tv_head_order).textSize = 16F
    view.findViewById<TextView>(R.id.tv_head_order).setTextColor(Color.parseColor("#ff16bc2e"))
    view.findViewById<View>(R.id.view_head_order).visibility = View.VISIBLE
    view.findViewById<TextView>(R.id.tv_normal_order).textSize = 14F
    view.findViewById<TextView>(R.id.tv_normal_order).setTextColor(Color.parseColor("#131413"))
    view.findViewById<View>(R.id.view_normal_order).visibility = View.INVISIBLE

}


}
