/*
 * Shows one tab of an order-management list and lets the user confirm that an order has shipped.
 * `init` copies the tab's status argument into `goodsStatus` and registers LiveData observers that
 * ignore any result whose role or status differs from this fragment's own. It then derives
 * `goodsRole` from the user's role and the tab position, requests the list, and wires up the
 * RecyclerView and pull-to-refresh. A successful shipment is posted as a `PushEvent` on EventBus,
 * and `onEvent` either removes the shipped row or marks it `"31"`. `goodsStatus` and `goodsRole`
 * must be final before the first `doManagerOrderList` call, since every request and every response
 * filter reads them.
 */
package com.ralrora.agriculture.ui.user.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils

import com.anroid.base.SimpleFrag
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.ralrora.agriculture.R
import com.ralrora.agriculture.common.event.PushEvent
import com.ralrora.agriculture.common.ui.AlertDialogView
import com.ralrora.agriculture.common.ui.LoadingStatusView
import com.ralrora.agriculture.service.user.UserClient
import com.ralrora.agriculture.ui.mine.fragment.OrderDetailFinalFragment
import com.ralrora.agriculture.ui.user.adapter.OrderManagerAdapter
import com.ralrora.agriculture.ui.user.viewModel.OrderManagerViewModel

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrderManagerItemFragment : SimpleFrag() {

    companion object {
        const val ORDER_STATUS = "ORDER_STATUS"
    }

    /**
     * Falls back to 0 without arguments, which selects the first branch of the role mapping in
     * `init`.
     */
    private val position: Int by lazy {
        arguments?.getInt(OrderManagerFragment.EXTRA_POSITION) ?: 0
    }

    /**
     * Defaults to `"3"`; `init` copies it into `goodsStatus`, and `"3"` is the status for which
     * `onEvent` removes shipped rows instead of updating them.
     */
    private val orderManagerStatus: String by lazy {
        arguments?.getString(ORDER_STATUS) ?: "3"
    }

    override fun getLayoutId(): Int {
        return R.layout.order_manager_item_fragmnent
    }

    private val orderManagerAdapter: OrderManagerAdapter by lazy {
        val adapter = OrderManagerAdapter()

        // Opens the order detail with the clicked order's id, `true`, and `adapter.status`, the
        // mode chosen in `init`.
        adapter.setOnItemClickListener { _, _, position ->
            this.activity?.run {
                OrderDetailFinalFragment.start(this, adapter.data[position]._id
                        , true
                        , adapter.status)
            }

        }

        // The confirm button sends the current `goodsStatus` and `goodsRole` along with the order
        // id, so the response observer can match the reply back to this tab.
        adapter.onItemChildClickListener =
                BaseQuickAdapter.OnItemChildClickListener { _, view, position ->
                    if (view.id == R.id.tv_send_good) {
                        activity?.let {
                            val alertDialog = AlertDialogView(it)
                            alertDialog.setTitle("提示")
                            alertDialog.setContent("确认该订单已经发货吗？")
                            alertDialog.setLeftBtn("取消") {
                                alertDialog.dismiss()
                            }
                            alertDialog.setRightBtn("确定") {
                                adapter.data[position]._id?.let {
                                    orderManagerViewModel.doSendGoods(goodsStatus, goodsRole, it)
                                    alertDialog.dismiss()
                                }
                            }
                            alertDialog.show()
                        }
                    }
                }
        adapter
    }

    /**
     * `of(this)` scopes the view model to this fragment, so each tab instance gets its own.
     */
    internal val orderManagerViewModel: OrderManagerViewModel by lazy {
        ViewModelProviders.of(this).get(OrderManagerViewModel::class.java)
    }

    /**
     * One view serves as the adapter's empty view for both the EMPTY and FAIL states; its button
     * retries the load with the current filters.
     */
    private val loadingStatusView: LoadingStatusView by lazy {
        LoadingStatusView(activity!!).apply {
            setOnBtnClickListener {
                orderManagerViewModel.doManagerOrderList(goodsStatus, goodsRole)
            }
        }
    }

    internal var goodsRole = "1"
    internal var goodsStatus = "3"

    override fun init(savedInstanceState: Bundle?) {
        addAction("SEND_GOODS_SUCCESS")
        orderManagerAdapter.orderManagerStatus = orderManagerStatus
        goodsStatus = orderManagerStatus
        // Replies for another role/status pair are dropped; on success, `tagId` is broadcast and
        // compared against each row's `_id` in `onEvent`.
        orderManagerViewModel.sendGoodsResponse.observe(this, Observer {
            it?.let {
                if (it.role != goodsRole || it.status != goodsStatus)
                    return@Observer
                showToastShort(it.msg)
               if (it.data)  EventBus.getDefault().post(PushEvent("SEND_GOODS_SUCCESS", it.tagId))
            }
        })
        orderManagerViewModel.orderListData.observe(this, Observer {
            if (it == null) {
                return@Observer
            }
            if (it.role != goodsRole || it.status != goodsStatus)
                return@Observer
            // Passing 0 stops the refresh indicator without delay.
            view!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh).finishRefresh(0)
            // A null or empty list clears the rows and shows the EMPTY state instead of an empty
            // RecyclerView.
            if (it.data == null || it.data!!.isEmpty()) {
                orderManagerAdapter.setNewData(null)
                loadingStatusView.setStatus(LoadingStatusView.Status.EMPTY)
                orderManagerAdapter.emptyView = loadingStatusView
                return@Observer
            }
            orderManagerAdapter.setNewData(it?.data)
        })

        orderManagerViewModel.orderListDataError.observe(this, Observer {
            if (it == null)
                return@Observer
            if (it.role != goodsRole || it.status != goodsStatus)
                return@Observer
            // Existing rows are cleared so that the adapter falls back to its empty view and shows
            // the FAIL state.
            if (orderManagerAdapter.data.isNotEmpty()) {
                orderManagerAdapter.data.clear()
                orderManagerAdapter.notifyDataSetChanged()
            }

            loadingStatusView.setStatus(LoadingStatusView.Status.FAIL)
            orderManagerAdapter.emptyView = loadingStatusView
            // The `false` argument marks the refresh as failed rather than successful.
            view!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh).finishRefresh(0, false)
        })

        // Example: a user with role `"1"` on tab 0 gets adapter status 0 and `goodsRole` `"1"`; on
        // any other tab, status 1 and `"0"`. Any other user role gets status 2 and `"0"`
        // regardless of tab.
        if (UserClient.getUser().role == "1") {
            if (position == 0) {
                orderManagerAdapter.status = 0
                goodsRole = "1"
            } else {
                orderManagerAdapter.status = 1
                goodsRole = "0"
            }
        } else {
            orderManagerAdapter.status = 2
            goodsRole = "0"
        }

        // The first load runs only after `goodsRole` and `goodsStatus` are settled, so its
        // response passes the observers' filters.
        orderManagerViewModel.doManagerOrderList(goodsStatus, goodsRole)
        view!!.findViewById<RecyclerView>(R.id.recycle_view).run {
            layoutManager = LinearLayoutManager(activity)
            adapter = orderManagerAdapter
        }
        view!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh)
                .setOnRefreshListener(object : OnRefreshListener {
                    override fun onRefresh(refreshLayout: RefreshLayout) {
                        orderManagerViewModel.doManagerOrderList(goodsStatus, goodsRole)
                    }

                })

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PushEvent) {
        if (TextUtils.equals(event.action, "SEND_GOODS_SUCCESS")) {
            // The `event.data` payload is the order id posted after a successful shipment. Only
            // the row with that id changes: in the status-`"3"` tab it is removed; elsewhere its
            // status becomes `"31"` and just that row is redrawn.
            for (i in 0 until orderManagerAdapter.data.size) {
                if (orderManagerAdapter.data[i]._id == event.data) {
                    if (goodsStatus == "3") {
                        orderManagerAdapter.remove(i)
                        // the list has shrunk, so the loop bounds are no longer valid
                        break
                    } else {
                        orderManagerAdapter.data[i].status = "31"
                        orderManagerAdapter.notifyItemChanged(i)
                    }
                }
            }
        }
    }
}
