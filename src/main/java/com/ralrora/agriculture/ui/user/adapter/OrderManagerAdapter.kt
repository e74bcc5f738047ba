/*
 * Binds each order in a list to one row of the order-management layout: the order number, an
 * optional status label, a ship button, a strip of goods thumbnails chosen by how many goods the
 * order holds, the receiver or pickup person, and a commission amount. The owner sets two public
 * fields, status and orderManagerStatus, which decide whether the status label and ship button
 * show. Both are read on every bind, so after changing them the owner must rebind the list for
 * rows to reflect it. Rows are recycled, so the branches set visibility explicitly rather than
 * relying on the layout defaults. Taps on the ship button reach the owner through the base
 * adapter's child-click listener, registered at the end of each bind.
 */
package com.ralrora.agriculture.ui.user.adapter

import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.android.util.os.DeviceUtil
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.ralrora.agriculture.R
import com.ralrora.agriculture.service.order.entity.OrderListEntity
import com.ralrora.agriculture.util.GlideUtil

/**
 * Description : 订单管理
 */
class OrderManagerAdapter : BaseQuickAdapter<OrderListEntity, BaseViewHolder>(R.layout.order_manager_item_adapter) {
    /**
     * Only 0 lets the ship button appear; any other value hides it for every row, whatever the
     * order's own status.
     */
    var status: Int = 0
    /**
     * "1" shows the per-row status label, and "1" or the default "3" allow the ship button; any
     * other value hides both.
     */
    var orderManagerStatus: String = "3"

    /**
     * Called by BaseQuickAdapter for each visible row. If helper is null nothing is bound and no
     * click is registered. A null item binds empty strings, a goods count of 0 and a total of "0".
     */
    override fun convert(helper: BaseViewHolder?, item: OrderListEntity?) {
        helper?.itemView?.let { v ->
            v.findViewById<TextView>(R.id.tv_order_code).text = (item?.out_trade_no ?: "")

            // The label maps item status "3" to awaiting shipment, "31" to shipped and "4" to
            // completed. Any other value, including null, falls back to the awaiting-shipment
            // text.
            if (orderManagerStatus == "1") {
                v.findViewById<TextView>(R.id.tv_order_status).visibility = View.VISIBLE
                when(item?.status) {
                    "3" -> v.findViewById<TextView>(R.id.tv_order_status).text = "待发货"
                    "31" -> v.findViewById<TextView>(R.id.tv_order_status).text = "已发货"
                    "4" -> v.findViewById<TextView>(R.id.tv_order_status).text = "已完成"
                    else -> v.findViewById<TextView>(R.id.tv_order_status).text = "待发货"
                }
            }else{
                // The label is hidden explicitly because a recycled row may still show it from a
                // mode-"1" bind.
                v.findViewById<TextView>(R.id.tv_order_status).visibility = View.GONE
            }

            //显示发货按钮
            if (status == 0 && item?.status == "3" && (orderManagerStatus == "3" || orderManagerStatus == "1")) {
                // For example, status 0, item status "3" and mode "3" show the button. Item status
                // "31" in the same mode hides it.
                v.findViewById<TextView>(R.id.tv_send_good).visibility = View.VISIBLE
            } else {
                v.findViewById<TextView>(R.id.tv_send_good).visibility = View.GONE
            }

            // A null goods list counts as 0. fl_goods holds all thumbnails, ll_goods the
            // multi-image row, and ll_single_goods the one-item layout with a title. A count of 5
            // falls to the else branch, which loads only the first four images.
            when (item?.goods_info?.size ?: 0) {
                0 -> {
                    v.findViewById<FrameLayout>(R.id.fl_goods).visibility = View.GONE
                    v.findViewById<LinearLayout>(R.id.ll_goods).visibility = View.GONE
                    // With no goods the whole goods area and both sub-layouts are hidden.
                    v.findViewById<ConstraintLayout>(R.id.ll_single_goods).visibility = View.GONE
                }
                1 -> {
                    v.findViewById<FrameLayout>(R.id.fl_goods).visibility = View.VISIBLE
                    v.findViewById<LinearLayout>(R.id.ll_goods).visibility = View.GONE
                    // A single item gets its own layout with a picture, the goods name and the
                    // total, instead of the thumbnail row.
                    v.findViewById<ConstraintLayout>(R.id.ll_single_goods).visibility = View.VISIBLE

                    val img = v.findViewById<RoundedImageView>(R.id.img_goods)
                    GlideUtil.loadPic(img, item?.goods_info?.get(0)?.mini_pic, R.drawable.default_goods, R.drawable.default_goods)
                    v.findViewById<TextView>(R.id.tv_title).text = (item?.goods_info?.get(0)?.name ?: "")
                    // Builds "共计 N 件" (N items in total): the count is bold, 18 and dark, and the
                    // surrounding words are 16 and grey. total_num is appended as given, with null
                    // shown as "0".
                    v.findViewById<TextView>(R.id.tv_single_num)
                        .text = SpanUtils().append("共计")
                        .setFontSize(16, true)
                        .setForegroundColor(Color.parseColor("#848487"))
                        .append(item?.total_num ?: "0")
                        .setFontSize(18, true)
                        .setForegroundColor(Color.parseColor("#131413"))
                        .setBold()
                        .append("件")
                        .setFontSize(16, true)
                        .setForegroundColor(Color.parseColor("#848487"))
                        .create()
                }
                // Two goods fill images 1 and 2. Images 3 and 4 are hidden, since a recycled row
                // may have shown them.
                2 -> {
                    v.findViewById<FrameLayout>(R.id.fl_goods).visibility = View.VISIBLE
                    v.findViewById<LinearLayout>(R.id.ll_goods).visibility = View.VISIBLE
                    v.findViewById<ConstraintLayout>(R.id.ll_single_goods).visibility = View.GONE

                    val img1 = v.findViewById<RoundedImageView>(R.id.img_goods1)
                    GlideUtil.loadPic(
                        img1,
                        item?.goods_info?.get(0)?.mini_pic,
                        R.drawable.default_goods,
                        R.drawable.default_goods
                    )

                    val img2 = v.findViewById<RoundedImageView>(R.id.img_goods2)
                    GlideUtil.loadPic(
                        img2,
                        item?.goods_info?.get(1)?.mini_pic,
                        R.drawable.default_goods,
                        R.drawable.default_goods
                    )

                    v.findViewById<TextView>(R.id.tv_num)
                        .text = SpanUtils().append("共计")
                        .setFontSize(16, true)
                        .setForegroundColor(Color.parseColor("#848487"))
                        .append(item?.total_num ?: "0")
                        .setFontSize(18, true)
                        .setForegroundColor(Color.parseColor("#131413"))
                        .setBold()
                        .append("件")
                        .setFontSize(16, true)
                        .setForegroundColor(Color.parseColor("#848487"))
                        .create()

                    v.findViewById<RoundedImageView>(R.id.img_goods3).visibility = View.GONE
                    v.findViewById<RoundedImageView>(R.id.img_goods4).visibility = View.GONE
                }
                // Three goods show image 3 and hide image 4. The get(2) below is in range because
                // size is exactly 3 here.
                3 -> {
                    v.findViewById<FrameLayout>(R.id.fl_goods).visibility = View.VISIBLE
                    v.findViewById<RoundedImageView>(R.id.img_goods3).visibility = View.VISIBLE
                    v.findViewById<RoundedImageView>(R.id.img_goods4).visibility = View.GONE
                    v.findViewById<LinearLayout>(R.id.ll_goods).visibility = View.VISIBLE
                    v.findViewById<ConstraintLayout>(R.id.ll_single_goods).visibility = View.GONE

                    val img1 = v.findViewById<RoundedImageView>(R.id.img_goods1)
                    GlideUtil.loadPic(
                        img1,
                        item?.goods_info?.get(0)?.mini_pic,
                        R.drawable.default_goods,
                        R.drawable.default_goods
                    )

                    val img2 = v.findViewById<RoundedImageView>(R.id.img_goods2)
                    GlideUtil.loadPic(
                        img2,
                        item?.goods_info?.get(1)?.mini_pic,
                        R.drawable.default_goods,
                        R.drawable.default_goods
                    )
                    val img3 = v.findViewById<RoundedImageView>(R.id.img_goods3)
                    GlideUtil.loadPic(
                        img3,
                        item?.goods_info?.get(2)?.mini_pic,
                        R.drawable.default_goods,
                        R.drawable.default_goods
                    )

                    v.findViewById<TextView>(R.id.tv_num)
                        .text = SpanUtils().append("共计")
                        .setFontSize(16, true)
                        .setForegroundColor(Color.parseColor("#848487"))
                        .append(item?.total_num ?: "0")
                        .setFontSize(18, true)
                        .setForegroundColor(Color.parseColor("#131413"))
                        .setBold()
                        .append("件")
                        .setFontSize(16, true)
                        .setForegroundColor(Color.parseColor("#848487"))
                        .create()
                }
                else -> {
                    // Four or more goods show all four slots; get(3) is in range because this
                    // branch only runs for sizes above 3. The fourth slot may still be hidden by
                    // the width check below.
                    v.findViewById<FrameLayout>(R.id.fl_goods).visibility = View.VISIBLE
                    v.findViewById<RoundedImageView>(R.id.img_goods3).visibility = View.VISIBLE
                    v.findViewById<RoundedImageView>(R.id.img_goods4).visibility = View.VISIBLE
                    v.findViewById<ConstraintLayout>(R.id.ll_single_goods).visibility = View.GONE

                    val img1 = v.findViewById<RoundedImageView>(R.id.img_goods1)
                    GlideUtil.loadPic(
                        img1,
                        item?.goods_info?.get(0)?.mini_pic,
                        R.drawable.default_goods,
                        R.drawable.default_goods
                    )

                    val img2 = v.findViewById<RoundedImageView>(R.id.img_goods2)
                    GlideUtil.loadPic(
                        img2,
                        item?.goods_info?.get(1)?.mini_pic,
                        R.drawable.default_goods,
                        R.drawable.default_goods
                    )
                    val img3 = v.findViewById<RoundedImageView>(R.id.img_goods3)
                    GlideUtil.loadPic(
                        img3,
                        item?.goods_info?.get(2)?.mini_pic,
                        R.drawable.default_goods,
                        R.drawable.default_goods
                    )
                    val img4 = v.findViewById<RoundedImageView>(R.id.img_goods4)
                    GlideUtil.loadPic(
                        img4,
                        item?.goods_info?.get(3)?.mini_pic,
                        R.drawable.default_goods,
                        R.drawable.default_goods
                    )
                    // ll_goods is shown after the images are loaded; the order has no effect on
                    // what is displayed.
                    v.findViewById<LinearLayout>(R.id.ll_goods).visibility = View.VISIBLE

                    v.findViewById<TextView>(R.id.tv_num)
                        .text = SpanUtils().append("共计")
                        .setFontSize(16, true)
                        .setForegroundColor(Color.parseColor("#848487"))
                        .append(item?.total_num ?: "0")
                        .setFontSize(18, true)
                        .setForegroundColor(Color.parseColor("#131413"))
                        .setBold()
                        .append("件")
                        .setFontSize(16, true)
                        .setForegroundColor(Color.parseColor("#848487"))
                        .create()
                }
            }


            //四张商品图放不下时隐藏第四张
            item?.goods_info?.size?.let { size ->
                if (size >= 4) {
                    // Hides the fourth thumbnail when four 68dp images, less 10dp, would be wider
                    // than three quarters of the screen width minus 50dp. This check runs after
                    // the size branch, so it overrides the VISIBLE set there. It only ever hides
                    // the view; the else branch re-shows it on the next bind. Taking dip2px as dp
                    // times density, at density 3 the strip needs 4×204−30 = 786px. On a 1080px
                    // screen the limit is (1080−150)×0.75 = 697.5, so the fourth image is hidden.
                    if (DeviceUtil.dip2px(mContext, 68f) * 4 - DeviceUtil.dip2px(mContext, 10f) > (DeviceUtil.getScreenWidthPx(
                            mContext
                        ) - DeviceUtil.dip2px(mContext, 50f)) * 0.75
                    )
                        v.findViewById<RoundedImageView>(R.id.img_goods4).visibility = View.GONE
                }
            }

            // Elvis binds tighter than ==, so this compares (distribution or "") with "1". "1"
            // shows the delivery consignee (收货人) from trans_info. Any other value, including null,
            // shows the pickup person (提货人) from the order's receiver fields.
            if (item?.distribution ?: "" == "1") {
                v.findViewById<TextView>(R.id.tv_receive_goods_person_title).text = "收货人："
                v.findViewById<TextView>(R.id.tv_receive_goods_person_content).text = (item?.trans_info?.name ?: "")
                v.findViewById<TextView>(R.id.tv_receive_goods_phone_content).text = (item?.trans_info?.mobile ?: "")
            } else {
                v.findViewById<TextView>(R.id.tv_receive_goods_person_title).text = "提货人："
                v.findViewById<TextView>(R.id.tv_receive_goods_person_content).text = (item?.receiver ?: "")
                v.findViewById<TextView>(R.id.tv_receive_goods_phone_content).text = (item?.receiver_mobile ?: "")
            }
            // The commission is shown after a currency sign; a null brokerage leaves just "¥".
            v.findViewById<TextView>(R.id.tv_commission_content).text = "¥${item?.brokerage ?: ""}"
        }

        // Sits outside the let, so it runs whenever helper is non-null. This routes ship-button
        // taps to the adapter's item-child click listener, which identifies the row by position.
        helper?.addOnClickListener(R.id.tv_send_good)
    }
}
