/*
 * Shows one home-delivery order taken from the fragment arguments, with a pay action for the buyer
 * and a ship action for the manager. init reads the parceled order and the flags lazily from
 * arguments. It then fills the address, prices and goods list, and picks status-dependent labels
 * and controls. Shipping calls OrderManagerViewModel.doSendGoods, and the observer registered at
 * the top of init handles the reply. changeLayout removes the scroll view's bottom margin in
 * several branches.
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
import com.blankj.utilcode.util.SpanUtils
import com.ralrora.agriculture.R
import com.ralrora.agriculture.common.event.PushEvent
import com.ralrora.agriculture.service.order.entity.OrderDetailEntity
import com.ralrora.agriculture.ui.mine.adapter.OrderDetailAdapter
import com.ralrora.agriculture.ui.order.fragment.OrderPayFrag
import com.ralrora.agriculture.ui.user.viewModel.OrderManagerViewModel
import com.ralrora.agriculture.util.ext.onClick

import java.util.Date

import kotlinx.android.synthetic.main.order_detail_to_home_fragment.*

import org.greenrobot.eventbus.EventBus

//订单详情 送货上门
class OrderDetailToHomeFragment : SimpleFrag() {

    private val orderDetailAdapter: OrderDetailAdapter by lazy {
        OrderDetailAdapter()
    }

    private val orderDetail: OrderDetailEntity by lazy {
        // Throws when arguments or the parcelable are missing, because null is cast to a non-null
        // type; every later use of orderDetail relies on this value existing.
        arguments?.getParcelable<OrderDetailEntity>(OrderDetailFinalFragment.EXTRA_ORDER_DETAIL) as OrderDetailEntity
    }

    private val isFromManager: Boolean by lazy {
        arguments?.getBoolean(OrderDetailFinalFragment.EXTRA_ORDER_FROM_MANAGER) ?: false
    }

    private val managerStatus: Int by lazy {
        // Bundle.getInt gives 0 for an absent key, so -1 appears only when there are no arguments
        // at all.
        arguments?.getInt(OrderDetailFinalFragment.EXTRA_ORDER_MANAGER_STATUS) ?: -1
    }

    private val orderManagerViewModel: OrderManagerViewModel by lazy {
        ViewModelProviders.of(this).get(OrderManagerViewModel::class.java)
    }

    override fun init(savedInstanceState: Bundle?) {
        // Bound to the fragment lifecycle and registered before the ship listener exists, so every
        // reply to doSendGoods reaches this handler.
        orderManagerViewModel.sendGoodsResponse.observe(this, Observer {
            showToastShort(it?.msg)
            // A null response or null data counts as failure and re-enables the button that was
            // disabled on click.
            if (it?.data == true) {
                //发货成功
                EventBus.getDefault().post(PushEvent("SEND_GOODS_SUCCESS",orderDetail._id))
            }else{
                tv_send_good.isEnabled = true
            }
        })

        activity?.let {
            recycle_view.layoutManager = LinearLayoutManager(it)
            recycle_view.adapter = orderDetailAdapter
        }

        tv_user_info.text = "${orderDetail?.trans_info?.name ?: ""}   ${orderDetail?.trans_info?.mobile ?: ""}"
        tv_address.text = "${orderDetail?.trans_info?.addr_detail ?: ""}"

        // A null status is treated as status 2.
        when(orderDetail?.status ?: 2){
            2->{
                // Buyers get the amount-due bar with styled price text; managers see the same
                // label without the bar.
                if (!isFromManager){
                    tv_goods_status.text = "待付款"
                    ll_pay_money.visibility = View.VISIBLE
                    tv_pay_money.text = SpanUtils()
                            .append("需付款：").setFontSize(14, true ).setForegroundColor(Color.parseColor("#9B9A98"))
                            .append("¥").setFontSize(15, true).setForegroundColor(Color.parseColor("#F8665A")).setBold()
                            .append("${orderDetail?.amount ?: "0"}").setFontSize(18, true).setForegroundColor(Color.parseColor("#F8665A")).setBold()
                            .create()
                }else{
                    ll_pay_money.visibility = View.GONE
                    tv_goods_status.text = "待付款"
                }
            }
            // Status 3 shows the ship button only to managers, and the check below may still hide
            // it.
            3->{
                ll_pay_money.visibility = View.GONE
                if (!isFromManager){
                    tv_goods_status.text = "卖家已发货"
                    changeLayout()
                }else{
                    tv_goods_status.text = "待发货"
                    tv_send_good.visibility = View.VISIBLE
                    tv_send_good.isEnabled = true
                }
            }
            4->{
                ll_pay_money.visibility = View.GONE
                tv_goods_status.text = "交易完成"
                changeLayout()
            }
            31->{
                ll_pay_money.visibility = View.GONE
                if (!isFromManager){
                    tv_goods_status.text = "卖家已发货"
                }else{
                    tv_goods_status.text = "已发货"
                }
                changeLayout()
            }
            else->{
                changeLayout()
                ll_pay_money.visibility = View.GONE
                tv_goods_status.text = "交易完成"
            }
        }

        // Any managerStatus other than 0, including the -1 default, hides a ship button shown
        // above. For example, a manager viewing status 3 with managerStatus -1 sees the button
        // removed and the margin cleared.
        if (managerStatus != 0 && tv_send_good.visibility == View.VISIBLE){
            changeLayout()
            tv_send_good.visibility = View.GONE
        }

        tv_receive_order_code_content.text = "${orderDetail?.out_trade_no ?: ""}"

        // A missing add_time falls back to the current time.
        tv_receive_order_create_time_content.text = DateFormatUtil.yyyy_MM_dd_HH_mm().format(Date(orderDetail?.add_time ?: System.currentTimeMillis()))

        tv_goods_price.text = "¥${orderDetail?.total_price ?: ""}"

        tv_coupons_price.text = "-¥${orderDetail?.reduce_price ?: ""}"

        tv_distribution_price.text = "+¥${orderDetail?.trans_price ?: ""}"

        // The price title follows the same status-2 rule as the when block, including a null
        // status.
        tv_actual_price_title.text = if ((orderDetail?.status ?: 2) == 2) "需付款：" else "实付款："
        tv_actual_price.text = "¥${orderDetail?.amount ?: "0"}"

        orderDetailAdapter.setNewData(orderDetail.goods_info)

        tv_distribution_type.text = SpanUtils().append(" 配送方式：").setForegroundColor(getColor(R.color.main_color))
                .append("送货上门").setForegroundColor(getColor(R.color.high_light_color))
                .create()

        if (isFromManager){
            cos_commission_rate.visibility = View.VISIBLE
            cos_commission.visibility = View.VISIBLE
            // The rate is stored as a fraction: rate 0.5 becomes 0.5 × 100, shown as "50.0%".
            tv_commission_rate_num.text = "${(orderDetail?.rate?.toFloat() ?: 0F).times(100)}%"
            tv_commission_num.text = "¥${orderDetail?.brokerage ?: "0"}"
        }

        //立即付款
        tv_go_to_pay.onClick {
            // If the id or amount is null, the click returns without opening the payment screen.
            activity?.let { context ->
                OrderPayFrag.start(context, orderDetail._id ?: return@onClick,
                        orderDetail.amount ?: return@onClick)
            }
        }

        //发货
        tv_send_good.onClick {
            // Disabled first to block repeated taps; only a failed reply turns it back on, so a
            // null id leaves it disabled.
            tv_send_good.isEnabled = false
            orderDetail._id?.let { orderManagerViewModel.doSendGoods(it) }
        }

    }

    private fun changeLayout(){
        // Assumes the scroll view sits in a FrameLayout; any other parent makes this cast throw.
        val layoutParams = nest_scroll_view.layoutParams as FrameLayout.LayoutParams
        layoutParams.bottomMargin = 0
        nest_scroll_view.layoutParams = layoutParams
    }

    override fun getLayoutId(): Int = R.layout.order_detail_to_home_fragment
}
