/*
 * Binds one order row in a list: it shows the order time, a status label, and a thumbnail block
 * for the goods, then shows the total count and the amount. The base adapter calls convert for
 * each visible position and passes a reused item view, so each branch sets visibility explicitly
 * to undo what an earlier binding left behind. Which goods block is used depends only on the size
 * of goods_info. The pay button is the only child view registered for clicks, so the screen that
 * owns the adapter handles payment through the adapter's child-click callback.
 */
package com.ralrora.agriculture.ui.mine.adapter

import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.android.util.date.DateFormatUtil
import com.android.util.os.DeviceUtil
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.ralrora.agriculture.R
import com.ralrora.agriculture.service.order.entity.OrderListEntity
import com.ralrora.agriculture.util.GlideUtil
import java.util.Date

/**
 * BaseQuickAdapter inflates order_item_adapter for each row and hands convert a holder wrapping
 * it; mContext, used below for pixel conversions, comes from that base class.
 */
class OrderAdapter : BaseQuickAdapter<OrderListEntity, BaseViewHolder>(R.layout.order_item_adapter) {

    /**
     * Does nothing if helper is null; a null item still binds, using the current time, the
     * fallback status branch, the empty goods layout, a count of "0" and an amount of "0".
     */
    override fun convert(helper: BaseViewHolder?, item: OrderListEntity?) {
        helper?.itemView?.apply {
            // add_time is taken as epoch milliseconds by Date; a null item or time falls back to
            // now, so the row never shows a blank time.
            findViewById<TextView>(R.id.tv_order_time).text = DateFormatUtil.yyyy_MM_dd_HH_mm_ss().format(Date(item?.add_time
                    ?: System.currentTimeMillis()))
            // Status is compared as a string, so a numeric-looking value such as "02" matches
            // nothing and lands in the fallback branch.
            when (item?.status) {
                "2" -> {
                    // Only this unpaid status shows the pay button; every other branch hides it
                    // again, because a reused row may still have it visible.
                    findViewById<TextView>(R.id.tv_order_pay).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_order_status).text = "等待买家付款"
                    findViewById<TextView>(R.id.tv_money_title).text = "需付款："
                }
                "3" -> {
                    findViewById<TextView>(R.id.tv_order_pay).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_order_status).text = "卖家已发货"
                    findViewById<TextView>(R.id.tv_money_title).text = "实付款："
                }
                "4" -> {
                    findViewById<TextView>(R.id.tv_order_pay).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_order_status).text = "交易完成"
                    findViewById<TextView>(R.id.tv_money_title).text = "实付款："
                }
                else -> {
                    // Null or unknown statuses get the same label and money title as status "4".
                    findViewById<TextView>(R.id.tv_order_pay).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_order_status).text = "交易完成"
                    findViewById<TextView>(R.id.tv_money_title).text = "实付款："
                }
            }

            // A null item or null goods list counts as 0 and hides all three goods containers.
            when (item?.goods_info?.size ?: 0) {
                0 -> {
                    findViewById<FrameLayout>(R.id.fl_goods).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_goods).visibility = View.GONE
                    findViewById<ConstraintLayout>(R.id.ll_single_goods).visibility = View.GONE
                }
                1 -> {
                    findViewById<FrameLayout>(R.id.fl_goods).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_goods).visibility = View.GONE
                    // One item uses the single-goods layout with its name, while two or more use
                    // the ll_goods thumbnail strip instead.
                    findViewById<ConstraintLayout>(R.id.ll_single_goods).visibility = View.VISIBLE
                    // The same default_goods drawable is passed for both drawable arguments of
                    // GlideUtil.loadPic.
                    GlideUtil.loadPic(findViewById<RoundedImageView>(R.id.img_goods), item?.goods_info?.get(0)?.mini_pic, R.drawable.default_goods, R.drawable.default_goods)
                    findViewById<TextView>(R.id.tv_title).text = item?.goods_info?.get(0)?.name ?: ""
                    // The count is built as three spans: prefix, number and suffix. The middle
                    // span is larger and bold, and the number comes from total_num, not from the
                    // size of goods_info.
                    findViewById<TextView>(R.id.tv_single_num).text = SpanUtils().append("共计")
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
                // Two items fill the first two thumbnails, and slots three and four are hidden so
                // a reused row doesn't keep stale images.
                2 -> {
                    findViewById<FrameLayout>(R.id.fl_goods).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_goods).visibility = View.VISIBLE
                    findViewById<ConstraintLayout>(R.id.ll_single_goods).visibility = View.GONE
                    GlideUtil.loadPic(findViewById<RoundedImageView>(R.id.img_goods1), item?.goods_info?.get(0)?.mini_pic, R.drawable.default_goods, R.drawable.default_goods)
                    GlideUtil.loadPic(findViewById<RoundedImageView>(R.id.img_goods2), item?.goods_info?.get(1)?.mini_pic, R.drawable.default_goods, R.drawable.default_goods)
                    findViewById<TextView>(R.id.tv_num).text = SpanUtils().append("共计")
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
                    findViewById<RoundedImageView>(R.id.img_goods3).visibility = View.GONE
                    findViewById<RoundedImageView>(R.id.img_goods4).visibility = View.GONE

                }
                3 -> {
                    findViewById<FrameLayout>(R.id.fl_goods).visibility = View.VISIBLE
                    // Slot four is hidden here because this row may earlier have been bound with
                    // four or more items.
                    findViewById<RoundedImageView>(R.id.img_goods3).visibility = View.VISIBLE
                    findViewById<RoundedImageView>(R.id.img_goods4).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_goods).visibility = View.VISIBLE
                    findViewById<ConstraintLayout>(R.id.ll_single_goods).visibility = View.GONE
                    GlideUtil.loadPic(findViewById<RoundedImageView>(R.id.img_goods1), item?.goods_info?.get(0)?.mini_pic, R.drawable.default_goods, R.drawable.default_goods)
                    GlideUtil.loadPic(findViewById<RoundedImageView>(R.id.img_goods2), item?.goods_info?.get(1)?.mini_pic, R.drawable.default_goods, R.drawable.default_goods)
                    GlideUtil.loadPic(findViewById<RoundedImageView>(R.id.img_goods3), item?.goods_info?.get(2)?.mini_pic, R.drawable.default_goods, R.drawable.default_goods)
                    findViewById<TextView>(R.id.tv_num).text = SpanUtils().append("共计")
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
                    findViewById<FrameLayout>(R.id.fl_goods).visibility = View.VISIBLE
                    findViewById<RoundedImageView>(R.id.img_goods3).visibility = View.VISIBLE
                    findViewById<RoundedImageView>(R.id.img_goods4).visibility = View.VISIBLE
                    findViewById<ConstraintLayout>(R.id.ll_single_goods).visibility = View.GONE
                    GlideUtil.loadPic(findViewById<RoundedImageView>(R.id.img_goods1), item?.goods_info?.get(0)?.mini_pic, R.drawable.default_goods, R.drawable.default_goods)
                    GlideUtil.loadPic(findViewById<RoundedImageView>(R.id.img_goods2), item?.goods_info?.get(1)?.mini_pic, R.drawable.default_goods, R.drawable.default_goods)
                    GlideUtil.loadPic(findViewById<RoundedImageView>(R.id.img_goods3), item?.goods_info?.get(2)?.mini_pic, R.drawable.default_goods, R.drawable.default_goods)
                    GlideUtil.loadPic(findViewById<RoundedImageView>(R.id.img_goods4), item?.goods_info?.get(3)?.mini_pic, R.drawable.default_goods, R.drawable.default_goods)
                    findViewById<LinearLayout>(R.id.ll_goods).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_num).text = SpanUtils().append("共计")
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
            // Hide the fourth thumbnail when four don't fit in three quarters of the usable width
            if ((item?.goods_info?.size ?: 0) >= 4) {
                // Four 68dp thumbnails minus 10dp are compared with three quarters of the screen
                // width less 50dp. For example, if 68dp, 10dp and 50dp convert to 204, 30 and 150
                // px, a 1080 px screen gives 786 > 697.5, so slot four is hidden. A 1440 px screen
                // with the same conversions gives 786 > 967.5, which is false, so slot four stays
                // visible.
                if (DeviceUtil.dip2px(mContext, 68f) * 4 - DeviceUtil.dip2px(mContext, 10f) > (DeviceUtil.getScreenWidthPx(mContext) - DeviceUtil.dip2px(mContext, 50f)) * 0.75) {
                    findViewById<RoundedImageView>(R.id.img_goods4).visibility = View.GONE
                }
            }
            // The amount is shown after the ¥ sign as it arrives, with no number formatting, and a
            // null amount shows as "0".
            findViewById<TextView>(R.id.tv_money).text = "\u00a5${item?.amount ?: "0"}"
        }
        // The pay button is registered on every row, even rows where it is hidden; taps arrive
        // through the adapter's item-child click listener with this row's position.
        helper?.addOnClickListener(R.id.tv_order_pay)
    }
}
