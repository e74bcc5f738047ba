/*
 * Shows one list of orders for the `status` value, backed by `OrderViewModel`. `init` wires
 * pull-to-refresh and the RecyclerView, asks the view model for the list, and observes its `data`
 * and `dataError` LiveData. Each result carries a status, and only results whose status equals
 * this fragment's `status` change the adapter. Empty or failed loads fall back to the shared
 * `loadingStatusView` as the adapter's empty view. A pay-success `PushEvent` either reloads the
 * list or drops the paid order locally, depending on `status`.
 */
package com.ralrora.agriculture.ui.mine.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.anroid.base.SimpleFrag
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.util.DensityUtil
import com.ralrora.agriculture.R
import com.ralrora.agriculture.common.event.PushEvent
import com.ralrora.agriculture.common.ui.LoadingStatusView
import com.ralrora.agriculture.service.order.entity.OrderListEntity
import com.ralrora.agriculture.ui.mine.adapter.OrderAdapter
import com.ralrora.agriculture.ui.mine.viewModel.OrderHttpResponseException
import com.ralrora.agriculture.ui.mine.viewModel.OrderListData
import com.ralrora.agriculture.ui.mine.viewModel.OrderViewModel
import com.ralrora.agriculture.ui.order.fragment.OrderPayFrag
import com.ralrora.agriculture.util.analysis.MobileEvent

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrderItemFragment: SimpleFrag() {

    internal val orderViewModel by lazy {
        ViewModelProviders.of(this).get(OrderViewModel::class.java)
    }

    /**
     * Created on first use, which needs a non-null activity. Its button retries the load for
     * whatever `status` holds at click time.
     */
    private val loadingStatusView by lazy {
        LoadingStatusView(activity!!).apply {
            setOnBtnClickListener(View.OnClickListener { orderViewModel.doOrderList(this@OrderItemFragment.status) })
        }
    }

    /**
     * Sent with every request and compared with the status on each response, so one view model
     * result only updates the matching list.
     */
    var status = "0"

    private val orderAdapter by lazy {
        OrderAdapter().apply {
            setHeaderFooterEmpty(true, true)
            setOnItemClickListener { adapter, _, position ->
                activity?.let {
                    // Opens the detail screen with the clicked order's `_id`.
                    OrderDetailFinalFragment.start(it, (adapter.data[position] as OrderListEntity)._id)
                }
            }
            setOnItemChildClickListener { _, view, position ->
                when (view.id) {
                    R.id.tv_order_pay -> {
                        MobileEvent.onEvent("order_list_topay")
                        activity?.let {
                            // The pay screen opens only when both `_id` and `amount` are non-null.
                            // Otherwise the tap does nothing beyond logging the event.
                            val entity = data[position]
                            entity?._id?.let { id ->
                                entity?.amount?.let { amount ->
                                    OrderPayFrag.start(it, id, amount)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun init(savedInstanceState: Bundle?) {
        addAction("PAY_SUCCESS")
        view!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh).setOnRefreshListener {
            orderViewModel.doOrderList(status)
        }
        view!!.findViewById<RecyclerView>(R.id.recycle_view).run {
            layoutManager = LinearLayoutManager(activity)
            adapter = orderAdapter
        }
        // The request is sent before the observers below are attached. LiveData still delivers the
        // latest value once an observer becomes active.
        orderViewModel.doOrderList(status)
        orderViewModel.data.observe(this, Observer<OrderListData> { t ->
            t?.let {
                // A result for another status is ignored here. The refresh indicator below is
                // still finished for it.
                if (it.status == status) {
                    // A null or empty list clears earlier rows and shows the EMPTY state view.
                    it.data.takeIf { list -> !list.isNullOrEmpty() }?.let {
                         orderAdapter.setNewData(t?.data)
                    } ?: let {
                        orderAdapter.setNewData(null)
                        loadingStatusView.setStatus(LoadingStatusView.Status.EMPTY)
                        orderAdapter.setEmptyView(loadingStatusView)
                    }
                }
            }
            // Runs on every emission, including null or mismatched ones, so a pull-to-refresh
            // never stays spinning after a successful load.
            view!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh).finishRefresh(0)
        })
        orderViewModel.dataError.observe(this, Observer<OrderHttpResponseException> { t ->
            t?.let {
                if (it.status == status) {
                    // Stale rows are cleared only if any exist, so the FAIL view replaces them.
                    orderAdapter.data.takeIf { list -> !list.isNullOrEmpty() }?.let {
                        orderAdapter.data.clear()
                        orderAdapter.notifyDataSetChanged()
                    }
                    loadingStatusView.setStatus(LoadingStatusView.Status.FAIL)
                    orderAdapter.setEmptyView(loadingStatusView)
                    // Passing `false` ends the refresh as failed. Unlike the success path, this
                    // only happens for a matching status.
                    view!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh).finishRefresh(0, false)
                }
            }
        })
        orderAdapter.run {
            addFooterView(TextView(activity).apply {
                // A full-width spacer 20dp tall.
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(20f))
                setBackgroundColor(getColor(R.color.coupons_color))
            })
        }
    }

    /**
     * 支付成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PushEvent) {
        if (TextUtils.equals(event.action, "PAY_SUCCESS")) {
            // For "3" and "1" the list is fetched again. For "2", rows whose `_id` equals the
            // event data are removed without a request. Other statuses ignore the event.
            when(status) {
                "3" -> {
                    orderViewModel.doOrderList(status)
                }
                "1" -> {
                    orderViewModel.doOrderList(status)
                }
                "2" -> {
                    // iterate backwards so removals don't shift the remaining indices
                    for (i in orderAdapter.data.size - 1 downTo 0) {
                        if (orderAdapter.data[i]._id == event.data) {
                            orderAdapter.remove(i)
                        }
                    }
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.order_item_fragment
    }
}
