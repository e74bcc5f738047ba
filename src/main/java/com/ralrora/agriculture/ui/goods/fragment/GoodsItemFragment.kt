/*
 * Shows one tab's goods in a pull-to-refresh list and loads it lazily, only once the view exists
 * and the tab is visible. The fragment's GoodsViewModel publishes list and error results, and each
 * result whose tab id differs from tabId is ignored. Pull-to-refresh, the status view's retry
 * button and a LOGIN_SUCCESS push event all request this tab again. Tapping an item logs an
 * analytics event and opens its detail, while the cart button adds one unit and posts
 * GOODS_NUM_CHANGE on success. A CountDown handed to the adapter follows the fragment's resume,
 * stop and destroy-view callbacks.
 */
package com.ralrora.agriculture.ui.goods.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.anroid.base.SimpleFrag
import com.ralrora.agriculture.R
import com.ralrora.agriculture.common.Constant
import com.ralrora.agriculture.common.event.PushEvent
import com.ralrora.agriculture.common.ui.LoadingStatusView
import com.ralrora.agriculture.service.goods.entity.GoodsEntity
import com.ralrora.agriculture.ui.goods.adapter.GoodsAdapter
import com.ralrora.agriculture.ui.goods.viewModel.GoodsViewModel
import com.ralrora.agriculture.ui.order.viewmodel.CartModel
import com.ralrora.agriculture.util.CountDown
import com.ralrora.agriculture.util.analysis.MobileEvent
import kotlinx.android.synthetic.main.goods_item_fragment.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GoodsItemFragment : SimpleFrag() {
    var tabId: String? = null

    /**
     * These three flags gate loadData, which fires the first request only when all three are true.
     */
    private var isViewCreated = false
    private var isDataLoaded = false
    private var isVisibleToUser = false

    override fun init(savedInstanceState: Bundle?) {
        if (activity == null) return
        addAction("LOGIN_SUCCESS")
        // A null tabId is requested as an empty string, and the same fallback is used on every
        // reload path.
        smart_refresh.setOnRefreshListener { goodsViewModel.doGoodList(tabId ?: "") }
        recycle_view.layoutManager = LinearLayoutManager(activity)
        recycle_view.adapter = goodsListAdapter
        goodsViewModel.data.observe(this, Observer {
            // Results for other tabs are dropped so that a response cannot fill the wrong list.
            if (it?.tab_id != tabId) return@Observer
            // A CountDown is created only while the adapter holds none, then stored in the field
            // that the lifecycle callbacks drive.
            if (goodsListAdapter.countDown == null) {
                countDown = CountDown()
            }
            goodsListAdapter.countDown = countDown
            // A null or empty list shows the EMPTY status as the adapter's empty view, and any
            // other list replaces the adapter data.
            if (it?.data.isNullOrEmpty()) {
                loadingStatusView.setStatus(LoadingStatusView.Status.EMPTY)
                goodsListAdapter.emptyView = loadingStatusView
            } else {
                goodsListAdapter.setNewData(it?.data ?: ArrayList())
            }
            // Ends the refresh animation with zero delay. The error path passes false to mark the
            // refresh as failed.
            smart_refresh.finishRefresh(0)
        })
        goodsViewModel.dataError.observe(this, Observer {
            if (it?.tabId != tabId) return@Observer
            // Old rows are cleared first, because the empty view that shows FAIL only appears
            // while the adapter has no data.
            if (!goodsListAdapter.data.isNullOrEmpty()) {
                goodsListAdapter.data.clear()
                goodsListAdapter.notifyDataSetChanged()
            }
            loadingStatusView.setStatus(LoadingStatusView.Status.FAIL)
            goodsListAdapter.emptyView = loadingStatusView
            smart_refresh.finishRefresh(0, false)
        })
    }

    private val loadingStatusView: LoadingStatusView by lazy {
        // The activity must be non-null here, which init checks before this view is first used.
        LoadingStatusView(activity!!).apply {
            setOnBtnClickListener {
                goodsViewModel.doGoodList(tabId ?: "")
            }
        }
    }

    private val goodsViewModel by lazy {
        ViewModelProviders.of(this).get(GoodsViewModel::class.java)
    }

    // Loads the list once, after the view exists and the tab becomes visible
    private fun loadData() {
        // For example, if the tab is shown before onActivityCreated runs, the first call sees
        // isViewCreated false and skips, and the later call then loads. A second visible hint
        // skips because isDataLoaded is true.
        if (isViewCreated && isVisibleToUser && !isDataLoaded) {
            goodsViewModel.doGoodList(tabId ?: "")
            isDataLoaded = true
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.goods_item_fragment
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        isViewCreated = true
        loadData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PushEvent?) {
        // Only actions registered through addAction pass this check, and LOGIN_SUCCESS is the only
        // one handled.
        if (containsAction(event?.action).not()) return
        when (event?.action) {
            "LOGIN_SUCCESS" -> goodsViewModel.doGoodList(tabId ?: "")
        }
    }

    private val goodsListAdapter: GoodsAdapter by lazy {
        GoodsAdapter().apply {
            setOnItemClickListener { adapter, view, position ->
                val goodsEntity = adapter.data[position] as GoodsEntity
                MobileEvent.onEvent("goods_item", mapOf(
                        "_id" to goodsEntity._id,
                        "type" to goodsEntity.type,
                        "name" to goodsEntity.name))
                // Constant.stackFragment is emptied before the detail screen opens.
                Constant.stackFragment.clear()
                activity?.let { activity ->
                    ItemGroupDetailFragment.start(activity, goodsEntity._id, goodsEntity.group_id, goodsEntity.type)
                }
            }
            setOnItemChildClickListener { adapter, view, position ->
                when (view.id) {
                    R.id.img_add_shop_car -> {
                        val goodsEntity = adapter.data[position] as GoodsEntity
                        MobileEvent.onEvent("goods_add ", mapOf(
                                "_id" to goodsEntity._id,
                                "type" to goodsEntity.type,
                                "name" to goodsEntity.name))
                        // Adds a quantity of 1. Success broadcasts a count change, and failure
                        // shows the message as a short toast.
                        CartModel.addCartGood(activity, goodsEntity, 1, object : CartModel.Callback {
                            override fun success(num: Int) {
                                EventBus.getDefault().post(PushEvent("GOODS_NUM_CHANGE"))
                            }

                            override fun fail(message: String?) {
                                showToastShort(message)
                            }

                        })
                    }
                }
            }
        }
    }

    private var countDown: CountDown? = null


    /**
     * Resumes and stops the countdown with the fragment, and releases it when the view is
     * destroyed.
     */
    override fun onResume() {
        super.onResume()
        countDown?.onResume()
    }

    override fun onStop() {
        super.onStop()
        countDown?.stop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        countDown?.onDestroy()
    }

    /**
     * Each visibility change updates the flag and retries the one-time load.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        loadData()
    }
}
