/*
 * Loads one order through OrderViewModel and hands the result to a child fragment chosen from the
 * order's distribution field. start packs the order id, a manager flag and a manager status into
 * the arguments, and lazy properties read them back. init styles the title bar, registers
 * observers for the detail and for errors, and only then sends the request. The manager flag and
 * status are passed on to the child along with the detail parcelable.
 */
package com.ralrora.agriculture.ui.mine.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import com.anroid.base.SimpleFrag
import com.anroid.base.SimpleFragAct
import com.anroid.base.ui.StatusBar
import com.ralrora.agriculture.R
import com.ralrora.agriculture.service.base.HttpResponseException
import com.ralrora.agriculture.service.order.entity.OrderDetailEntity
import com.ralrora.agriculture.ui.mine.viewModel.OrderViewModel

/**
 * 订单详情
 */
class OrderDetailFinalFragment : SimpleFrag() {

    companion object {
        const val EXTRA_ORDER_ID = "EXTRA_ORDER_ID"
        const val EXTRA_ORDER_FROM_MANAGER = "EXTRA_ORDER_FROM_MANAGER"
        const val EXTRA_ORDER_MANAGER_STATUS = "EXTRA_ORDER_MANAGER_STATUS"
        const val EXTRA_ORDER_DETAIL = "EXTRA_ORDER_DETAIL"
        /**
         * Not from the manager, with status -1, which the mapping in init turns into an empty
         * orderStatus.
         */
        fun start(context: Context, orderId: String?) {
            start(context, orderId, false, -1)
        }

        fun start(context: Context, orderId: String?, fromManager: Boolean, managerStatus: Int) {
            val bundle = Bundle()
            bundle.putString(EXTRA_ORDER_ID, orderId)
            bundle.putBoolean(EXTRA_ORDER_FROM_MANAGER, fromManager)
            bundle.putInt(EXTRA_ORDER_MANAGER_STATUS, managerStatus)
            SimpleFragAct.start(
                context,
                SimpleFragAct.SimpleFragParam(
                    "订单详情",
                    OrderDetailFinalFragment::class.java, bundle
                )
            )
        }
    }

    /**
     * An absent id becomes an empty string and is still sent to doOrderDetail.
     */
    private val orderId: String by lazy {
        this.arguments?.getString(EXTRA_ORDER_ID) ?: ""
    }

    private val isFromManager: Boolean by lazy {
        this.arguments?.getBoolean(EXTRA_ORDER_FROM_MANAGER) ?: false
    }

    /**
     * -1 applies only without arguments, because both start functions always put this key.
     */
    private val managerStatus: Int by lazy {
        arguments?.getInt(EXTRA_ORDER_MANAGER_STATUS) ?: -1
    }

    /**
     * The ViewModel is scoped to this fragment through ViewModelProviders, so it outlives a
     * configuration change of this fragment.
     */
    private val orderViewModel: OrderViewModel by lazy {
        ViewModelProviders.of(this).get(OrderViewModel::class.java)
    }

    /**
     * Only manager-opened details report a different page name. Other entries keep the base name.
     */
    override fun getPageName(): String {
        return if (isFromManager) {
            "OrderManager_detail";
        } else {
            super.getPageName()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.order_detail_final_fragment
    }

    override fun init(savedInstanceState: Bundle?) {
        StatusBar.setStatusBar(mContext, false, titleBar)
        titleBar.setBackground(ContextCompat.getDrawable(mContext, R.drawable.mine_bg))
        titleBar.setTitleTextColor(R.color.white)
        titleBar.setLeftBtnWhiteColor()
        // Each emission replaces the child fragment in the container, also one restored after a
        // recreation. commitNow attaches it before onChanged returns.
        orderViewModel.orderDetail.observe(this, object : Observer<OrderDetailEntity?> {
            override fun onChanged(t: OrderDetailEntity?) {
                // distribution "1" is shown by OrderDetailToHomeFragment, anything else by OrderDetailFragment
                if(t?.distribution == "1") {
                    // Both branches use the same container and tag, so replace swaps out whichever
                    // child is present. A null emission takes the else branch with a null detail.
                    childFragmentManager
                        .beginTransaction()
                        .replace(
                            R.id.fragment_container, OrderDetailToHomeFragment().apply {
                                arguments = Bundle().apply {
                                    // The child reads the detail back under this same key.
                                    putParcelable(EXTRA_ORDER_DETAIL, t)
                                    putBoolean(EXTRA_ORDER_FROM_MANAGER, isFromManager)
                                    putInt(EXTRA_ORDER_MANAGER_STATUS, managerStatus)
                                }
                            }, "OrderDetailFragment"
                        )
                        .commitNow()
                } else {
                    childFragmentManager
                        .beginTransaction()
                        .replace(
                            R.id.fragment_container, OrderDetailFragment().apply {
                                arguments = Bundle().apply {
                                    putParcelable(EXTRA_ORDER_DETAIL, t)
                                    putBoolean(EXTRA_ORDER_FROM_MANAGER, isFromManager)
                                    putInt(EXTRA_ORDER_MANAGER_STATUS, managerStatus)
                                }
                            }, "OrderDetailFragment"
                        )
                        .commitNow()
                }

            }
        })

        orderViewModel.orderDetailError.observe(this, object : Observer<HttpResponseException?> {
            override fun onChanged(t: HttpResponseException?) {
                // If the error is null, the alert passed to the toast is null too.
                showToastShort(t?.alert)
            }
        })

        // Maps the manager status to the request status: 0 gives "1", 1 and 2 give "0", and
        // anything else, including the default -1, gives "".
        val orderStatus = when (managerStatus) {
            0 -> "1"
            1 -> "0"
            2 -> "0"
            else -> ""
        }
        // The request is sent after both observers are registered. Its result is delivered through
        // them while this fragment is started.
        orderViewModel.doOrderDetail(orderId, orderStatus)
    }


}
