/*
 * Shows the detail of one order passed in through the fragment arguments, and switches labels,
 * visible rows and layout by the order status and by whether the screen was opened from the
 * manager side. Everything is set up in init, in this order: it observes the send-goods response,
 * fills the list, picks the status branch, hides a visible send button when managerStatus is not
 * 0, then fills the text fields and attaches the click handlers. The pay button opens OrderPayFrag
 * with the order id and amount. The send button disables itself and calls doSendGoods, and the
 * observer then either posts a PushEvent or enables the button again. changeLayout is called
 * wherever the code hides the pay row without showing the send button.
 */
package com.ralrora.agriculture.ui.mine.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.FrameLayout

import com.android.util.date.DateFormatUtil
import com.anroid.base.SimpleFrag
import com.anroid.base.ui.StatusBar
import com.blankj.utilcode.util.SpanUtils
import com.ralrora.agriculture.R
import com.ralrora.agriculture.common.event.PushEvent
import com.ralrora.agriculture.service.order.entity.OrderDetailEntity
import com.ralrora.agriculture.ui.mine.adapter.OrderDetailAdapter
import com.ralrora.agriculture.ui.order.fragment.OrderPayFrag
import com.ralrora.agriculture.ui.user.viewModel.OrderManagerViewModel
import com.ralrora.agriculture.util.ext.onClick

import java.util.Date

import kotlinx.android.synthetic.main.order_detail_fragment.*

import org.greenrobot.eventbus.EventBus

class OrderDetailFragment : SimpleFrag() {

    private val orderDetailAdapter: OrderDetailAdapter by lazy { OrderDetailAdapter() }
    /**
     * The !! throws on first access if there are no arguments or the parcel is missing, so the
     * caller must always supply EXTRA_ORDER_DETAIL.
     */
    private val orderDetail by lazy {
        arguments?.getParcelable<OrderDetailEntity>(OrderDetailFinalFragment.EXTRA_ORDER_DETAIL)!!
    }
    private val isFromManager by lazy {
        arguments?.getBoolean(OrderDetailFinalFragment.EXTRA_ORDER_FROM_MANAGER) ?: false
    }
    /**
     * The -1 default only applies when arguments is null. If the bundle exists but lacks the key,
     * getInt gives 0.
     */
    private val managerStatus by lazy {
        arguments?.getInt(OrderDetailFinalFragment.EXTRA_ORDER_MANAGER_STATUS) ?: -1
    }
    private val orderManagerViewModel: OrderManagerViewModel by lazy {
        ViewModelProviders.of(this)[OrderManagerViewModel::class.java]
    }


    override fun getLayoutId(): Int {
        return R.layout.order_detail_fragment
    }


    override fun init(savedInstanceState: Bundle?) {


        // On success this posts SEND_GOODS_SUCCESS with the order id. Otherwise it enables the
        // button again, undoing the disable done in the send click handler; a null response counts
        // as failure.
        orderManagerViewModel.sendGoodsResponse.observe(this, Observer {
            showToastShort(it?.msg)
            if (it?.data == true) {
                EventBus.getDefault().post(PushEvent("SEND_GOODS_SUCCESS", orderDetail._id))
            } else {
                tv_send_good.isEnabled = true
            }
        })

        activity?.let {
            recycle_view.layoutManager = LinearLayoutManager(it)
            recycle_view.adapter = orderDetailAdapter
        }

        /**
         * 判断订单的状态
         */
        val status = orderDetail.status ?: 2
        // A null status falls back to 2, so the order is shown as awaiting payment.
        when (status) {

            2 -> {
                //待付款
                if (!isFromManager) {
                    tv_goods_status.text = "待付款"
                    ll_pay_money.visibility = View.VISIBLE
                    // Builds the text "需付款：¥<amount>" with a grey 14sp label and a red bold
                    // currency sign and amount. A null amount shows as 0.
                    tv_pay_money.text = SpanUtils().append("需付款：").setFontSize(14, true)
                        .setForegroundColor(Color.parseColor("#9B9A98")).append("¥").setFontSize(
                            15,
                            true
                        )
                        .setForegroundColor(Color.parseColor("#F8665A"))
                        .setBold()
                        .append(orderDetail.amount ?: "0").setFontSize(18, true)
                        .setForegroundColor(Color.parseColor("#F8665A"))
                        .setBold()
                        .create()
                } else {
                    ll_pay_money.visibility = View.GONE
                    changeLayout()
                    tv_goods_status.text = "待付款"

                }
            }
            3 -> {
                //待发货
                ll_pay_money.visibility = View.GONE
                if (!isFromManager) {
                    tv_goods_status.text = "卖家已发货"
                    changeLayout()

                } else {
                    tv_goods_status.text = "待发货"
                    tv_send_good.visibility = View.VISIBLE
                }

            }

            // Status 31 means shipped. The manager side keeps the send button's visibility as it
            // is and only disables it.
            31 -> {
                //已发货
                ll_pay_money.visibility = View.GONE
                changeLayout()
                if (!isFromManager) {
                    tv_goods_status.text = "卖家已发货"
                } else {
                    tv_goods_status.text = "已发货"
                    tv_send_good.isEnabled = false
                }


            }

            4 -> {
                //交易完成
                ll_pay_money.visibility = View.GONE
                tv_goods_status.text = "交易完成"
                changeLayout()
            }

            else -> {
                // Any status code not matched above is shown as completed.
                changeLayout()
                ll_pay_money.visibility = View.GONE
                tv_goods_status.text = "交易完成"
            }
        }

        // Any value other than 0 removes a send button that is showing and reclaims its bottom
        // margin. For example, status 3 from the manager with managerStatus 1 first shows the
        // button and then hides it here.
        if (managerStatus != 0) {
            if (tv_send_good.visibility == View.VISIBLE) {
                changeLayout()
                tv_send_good.visibility = View.GONE
            }
        }

        //自取时间

        tv_receive_time_content.text = orderDetail.pick_time ?: ""
        //配货订单编号
        tv_receive_order_code_content.text = orderDetail.out_trade_no ?: ""
        //创建时间
        tv_receive_order_create_time_content.text = DateFormatUtil.yyyy_MM_dd_HH_mm().format(
            Date(
                orderDetail.add_time ?: System.currentTimeMillis()
            )
        )
        //商品金额
        tv_goods_price.text = "¥${orderDetail.total_price ?: "0"}"
        //优惠券金额
        tv_coupons_price.text = "-¥${orderDetail.reduce_price ?: "0"}"
        //配送金额
        tv_distribution_price.text = "¥${orderDetail.trans_price ?: "0"}"
        //实付款
        tv_actual_price_title.text =
            if (status != 2) "实付款：" else "需付款："
        // The title above follows the same status, so a null status reads as 2 and gets "需付款：".
        tv_actual_price.text = "¥${orderDetail.amount ?: "0"}"

        orderDetailAdapter.setNewData(orderDetail.goods_info)

        StatusBar.setStatusBar(mContext, false, titleBar)

        tv_distribution_type.text = SpanUtils().append(" 配送方式：")
            .setForegroundColor(getColor(R.color.main_color))
            .append("到店自提")
            .setForegroundColor(getColor(R.color.high_light_color))
            .create()


        // The manager view swaps the shop's address and phone rows for the picker's name and phone
        // and the commission rows.
        if (isFromManager) {
            tv_shop_name.visibility = View.GONE
            tv_address.visibility = View.GONE
            tv_phone.visibility = View.GONE
            cos_commission_rate.visibility = View.VISIBLE
            cos_commission.visibility = View.VISIBLE


            tv_receive_goods_name.visibility = View.VISIBLE
            tv_receive_goods_phone.visibility = View.VISIBLE
            tv_receive_goods_name.text = "提货人：${orderDetail.receiver ?: ""}"
            tv_receive_goods_phone.text = "电    话：${orderDetail.receiver_mobile ?: ""}"

            //提成比例
            tv_commission_rate_num.text =
                "${((orderDetail.rate ?: "0").toFloat() * 100).toString()}%"
            //佣金
            tv_commission_num.text = "¥${orderDetail.brokerage ?: "0"}"

        } else {
            tv_shop_name.text = orderDetail.repo_info?.name ?: ""
            tv_address.text = orderDetail.repo_info?.addr_detail ?: ""
            tv_phone.text = orderDetail.repo_info?.phone ?: ""
        }
        // If the order id or amount is null, the tap does nothing.
        tv_go_to_pay.onClick {
            activity?.let { context ->

                val orderId = orderDetail._id ?: return@onClick
                val orderAmount = orderDetail.amount ?: return@onClick

                OrderPayFrag.start(context, orderId, orderAmount)
            }

        }
        tv_send_good.onClick {

            // The button is disabled before the request so repeated taps cannot send twice. The
            // response observer enables it again on failure.
            tv_send_good.isEnabled = false
            orderDetail._id?.let {
                orderManagerViewModel.doSendGoods(it)
            }
        }
    }

    private fun changeLayout() {
        // The cast assumes the scroll view sits in a FrameLayout. Setting the bottom margin to 0
        // lets the content reach the screen bottom once no bottom bar is shown.
        val layoutParams = nest_scroll_view.layoutParams as FrameLayout.LayoutParams

        layoutParams.bottomMargin = 0
        nest_scroll_view.layoutParams = layoutParams
    }
}
