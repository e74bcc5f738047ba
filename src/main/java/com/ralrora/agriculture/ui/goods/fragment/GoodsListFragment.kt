/*
 * Shows a product list as a tab strip over a ViewPager, with one GoodsItemFragment page per tab
 * entry fetched through GoodsViewModel, plus a cart badge. init shows a loading dialog, observes
 * the tab list and its error LiveData, and then asks the view model for tabs. Each delivered list
 * replaces data and rebuilds the pager through setAdapter. The badge is refreshed from CartModel
 * in onResume and on each matching PushEvent. Selection listeners restyle a tab's custom view, and
 * setAdapter sets every tab's first style and preselects the tab whose id was passed to start.
 */
package com.ralrora.agriculture.ui.goods.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.text.TextPaint
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.android.util.LContext
import com.anroid.base.SimpleFrag
import com.anroid.base.SimpleFragAct
import com.anroid.base.ui.StatusBar
import com.ralrora.agriculture.R
import com.ralrora.agriculture.common.event.PushEvent
import com.ralrora.agriculture.service.goods.entity.TabEntity
import com.ralrora.agriculture.ui.goods.viewModel.GoodsViewModel
import com.ralrora.agriculture.ui.main.MainActivity
import com.ralrora.agriculture.ui.order.viewmodel.CartModel
import com.ralrora.agriculture.util.analysis.MobileEvent
import com.ralrora.agriculture.util.ext.onClick

import common.widget.dialog.loading.LoadingDialog

import kotlinx.android.synthetic.main.goods_list_fragment.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GoodsListFragment : SimpleFrag() {

    /**
     * Backing list for the adapter's count, titles and pages. It is cleared and refilled in place,
     * so an adapter built earlier reads the current contents.
     */
    private val data by lazy { mutableListOf<TabEntity>() }
    private val goodsViewModel by lazy { ViewModelProviders.of(this).get(GoodsViewModel::class.java) }

    /**
     * Caches page fragments by tab id, so getItem hands back the same fragment for an id across
     * adapter rebuilds. A null id is stored under the empty key.
     */
    private val fragmentMap by lazy { hashMapOf<String, GoodsItemFragment>() }
    private val loadingDialog by lazy {
        LoadingDialog(context, "页面加载中...", true)
    }

    companion object {
        private const val EXTRA_TAB_ID = "EXTRA_TAB_ID"
        /**
         * Opens this fragment inside SimpleFragAct with the tabId in its arguments. When tabId is
         * null, setAdapter compares against "0" instead.
         */
        fun start(context: Context?, tabId: String?) {
            SimpleFragAct.start(context, SimpleFragAct.SimpleFragParam(
                "商品列表",
                GoodsListFragment::class.java, Bundle().apply {
                    putString(EXTRA_TAB_ID, tabId)
                }))
        }
    }

    override fun onResume() {
        super.onResume()
        // Returns before the badge view is touched when the fragment has no activity.
        activity ?: return
        if (CartModel.getGoodsCount() == 0) {
            tv_shopping_goods_num.visibility = View.GONE
        } else {
            tv_shopping_goods_num.visibility = View.VISIBLE
            // The badge is capped: a count of 42 shows "42", while 100 or more shows "99+".
            if (CartModel.getGoodsCount() >= 100) {
                tv_shopping_goods_num.text = "99+"
            } else {
                tv_shopping_goods_num.text = CartModel.getGoodsCount().toString()
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.goods_list_fragment

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PushEvent?) {
        // Only actions registered with addAction pass this check; here that is "GOODS_NUM_CHANGE",
        // added in init. The badge is then updated with the same cap as in onResume.
        if (containsAction(event?.action)) {
            when (event?.action) {
                "GOODS_NUM_CHANGE" -> {
                    if (CartModel.getGoodsCount() == 0) {
                        tv_shopping_goods_num.visibility = View.GONE
                    } else {
                        tv_shopping_goods_num.visibility = View.VISIBLE
                    }
                    if (CartModel.getGoodsCount() >= 100) {
                        tv_shopping_goods_num.text = "99+"
                    } else {
                        tv_shopping_goods_num.text = CartModel.getGoodsCount().toString()
                    }
                }
            }
        }
    }

    override fun init(savedInstanceState: Bundle?) {
        StatusBar.setStatusBar(mContext, true, titleBar)
        // Registered before the request starts, so cart changes are handled from the first render.
        addAction("GOODS_NUM_CHANGE")
        loadingDialog.show()
        // Both observers are attached before doObtainTab runs, so a fast reply or error is not
        // missed. A null list is treated as empty.
        goodsViewModel.tabEntityLists.observe(this, Observer {
            data.clear()
            data.addAll(it ?: mutableListOf())
            // Without tabs none is ever selected, so the loading dialog is closed here.
            if (data.isEmpty()) loadingDialog.dismiss()
            setAdapter()
        })

        // A failed tab request closes the dialog and shows the error's alert text, and no adapter
        // is built.
        goodsViewModel.tabEntityListsError.observe(this, Observer {
            loadingDialog.dismiss()
            showToastShort(it?.alert)
        })

        //调用接口
        goodsViewModel.doObtainTab()


        tab_layout.addOnTabSelectedListener(object : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            // Restores the unselected look (15sp, normal weight, secondary colour, hidden
            // underline), the same look setAdapter gives tabs that are not current.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val customView = tab?.customView ?: return
                val textView = customView.findViewById<TextView>(R.id.tv_name)
                textView?.let {
                    it.textSize = 15f
                    val tp: TextPaint = textView.paint
                    tp.isFakeBoldText = false
                    textView.setTextColor(LContext.getColor(R.color.secondary_color))
                }

                val viewLine = customView.findViewById<TextView>(R.id.view_line)
                viewLine?.visibility = View.INVISIBLE
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Looks up the entity by tab position in the view model's current list. data is
                // copied from that same value, so positions line up. The entity's id and name are
                // sent to MobileEvent.
                val tabEntity = goodsViewModel.tabEntityLists.value?.get(tab?.position as Int)
                MobileEvent.onEvent("goods_tab", mapOf("_id" to tabEntity?._id, "name" to tabEntity?.name))
                // The loading dialog shown in init is dismissed here once a tab is first selected,
                // or above when the tab load fails or brings no tab.
                if (activity != null) loadingDialog?.dismiss()
                isShow = true
                val customView = tab?.customView ?: return
                // Applies the selected look (18sp, fake bold, highlight colour, visible
                // underline), matching what setAdapter gives the current tab.
                val textView = customView.findViewById<TextView>(R.id.tv_name)
                textView?.let {
                    it.textSize = 18f
                    val tp: TextPaint = textView.paint
                    tp.isFakeBoldText = true
                    textView.setTextColor(LContext.getColor(R.color.high_light_color))
                }


                val viewLine = customView.findViewById<TextView>(R.id.view_line)
                viewLine?.visibility = View.VISIBLE
            }


        })

        /** 购物车 **/
        img_shopping_car.onClick {
            // Leaves this screen for the cart in MainActivity and records the click.
            MainActivity.startForShoppingCart(activity)
            MobileEvent.onEvent("goods_cart_click")
        }
    }

    private var isShow = false

    /**
     * Each call installs a new adapter over the refilled data. Cached fragments in fragmentMap are
     * reused for ids seen before.
     */
    private fun setAdapter() {
        view_pager.adapter = object : FragmentPagerAdapter(childFragmentManager) {

            override fun getItem(position: Int): Fragment {
                //按照tab的标识 添加唯一性
                val tag = data[position]._id
                val fragment = fragmentMap[tag]
                // A cached fragment gets its tabId set again; otherwise a new fragment is created
                // for this id and cached.
                if (fragmentMap.containsKey(tag) && fragment != null) {
                    fragment.tabId = data[position]._id
                } else {
                    fragmentMap[tag ?: ""] = GoodsItemFragment().apply {
                        tabId = tag
                    }
                }
                return fragmentMap[tag] ?: GoodsItemFragment()
            }

            override fun getCount(): Int = data.size

            override fun getPageTitle(position: Int): CharSequence? {
                return data[position].name ?: ""
            }
        }

        // The page limit equals the tab count, so every page stays alive once created; with 6
        // tabs, all 6 stay loaded.
        view_pager.offscreenPageLimit = data.size

        // Rebuilds the tabs from the adapter's titles, which is why the custom views below are
        // applied after this call.
        tab_layout.setupWithViewPager(view_pager)


        //设置选中
        data.forEachIndexed { index, tab ->
            if (tab._id == arguments?.getString(EXTRA_TAB_ID) ?: "0") {
                view_pager.currentItem = index
            }
        }

        // With 5 tabs or fewer all fit in fixed mode; a sixth tab switches the strip to scrollable
        // mode.
        if (data.size <= 5) {
            //如果Tab不超过5个，就显示全部
            tab_layout.tabMode = TabLayout.MODE_FIXED
        } else {
            //如果Tab大于5个，就能够滑动
            tab_layout.tabMode = TabLayout.MODE_SCROLLABLE
        }


        (0 until (view_pager.adapter?.count ?: 0)).forEach { index ->
            val tab = tab_layout.getTabAt(index)

            // The custom layout replaces the default tab view, so the name text is filled in from
            // data below.
            tab?.setCustomView(R.layout.goods_tab_item)

            // The current page's tab gets the selected look and the others get the unselected one,
            // so the strip starts out matching what the selection listener would produce.
            tab?.customView?.let {customView ->
                if (index == view_pager.currentItem) {
                    val textView = customView.findViewById<TextView>(R.id.tv_name)
                    textView?.let {
                        it.textSize = 18f
                        it.maxLines = 1
                        val tp: TextPaint = textView.paint
                        tp.isFakeBoldText = true
                        textView.ellipsize = TextUtils.TruncateAt.END
                        textView.setSingleLine(true)
                        textView.setTextColor(LContext.getColor(R.color.high_light_color))
                        textView.text = data[index].name
                    }

                    val viewLine = customView.findViewById<TextView>(R.id.view_line)
                    viewLine?.visibility = View.VISIBLE
                } else {
                    val textView = customView.findViewById<TextView>(R.id.tv_name)
                    textView?.let {
                        it.textSize = 18f
                        it.maxLines = 1
                        textView.ellipsize = TextUtils.TruncateAt.END
                        it.textSize = 15f
                        val tp: TextPaint = textView.paint
                        tp.isFakeBoldText = false
                        textView.setTextColor(LContext.getColor(R.color.secondary_color))
                        textView.text = data[index].name
                    }

                    val viewLine = customView.findViewById<TextView>(R.id.view_line)
                    viewLine?.visibility = View.INVISIBLE

                }

            }

            // Makes the tab's own container transparent so only the custom view's styling shows.
            val parent: LinearLayout = tab?.view as LinearLayout
            parent.setBackgroundColor(Color.TRANSPARENT)

        }


    }
}
