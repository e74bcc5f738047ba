/*
 * Binds GoodsEntity items to list rows. It fills the shared fields (title, labels, commission,
 * price, image and sales text), then switches visibility by the item's type code. The group-buy
 * and flash-sale rows hand their countdown view to the shared countDown. They pass the adapter
 * itself, which exposes refresh and delete through DeleteCallBack.
 */
package com.ralrora.agriculture.ui.goods.adapter

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrora.agriculture.R
import com.ralrora.agriculture.service.goods.entity.GoodsEntity
import com.ralrora.agriculture.service.user.UserClient
import com.ralrora.agriculture.util.CountDown
import com.ralrora.agriculture.util.DeleteCallBack
import com.ralrora.agriculture.util.GlideUtil
import com.ralrora.agriculture.util.SpanUtil
import kotlinx.android.synthetic.main.goods_normal_item_adapter.view.*

class GoodsAdapter : BaseQuickAdapter<GoodsEntity, BaseViewHolder>(R.layout.goods_normal_item_adapter),
    DeleteCallBack {
    // Rebinds every visible row through convert.
    override fun refresh() {
        notifyDataSetChanged()
    }
    override fun delete(goodsEntity: GoodsEntity) {
        // If the item is absent, indexOf gives -1, and any exception from remove is caught and
        // discarded.
        try {
            remove(data.indexOf(goodsEntity))
        } catch (e: Exception) {
        }
    }

    // Stays null unless assigned from outside, and while null, group and flash-sale rows skip
    // refreshView and start.
    var countDown:CountDown? = null
    override fun convert(helper: BaseViewHolder?, item: GoodsEntity?) {
        helper?.itemView?.run {
            tv_title.text = item?.name?:""
            ll_label.setLabels(item?.tags, item?.discount)
            val user = UserClient.getUser()
            // The commission line appears only when UserClient returns a user.
            if(user== null){
                tv_commission_ratio.visibility = View.GONE
            }else{
                tv_commission_ratio.visibility = View.VISIBLE
                tv_commission_ratio.text = "佣金比例："+item?.rebate_rate
            }

            ll_money_count.setPrice(
                item?.price_active,
                item?.price,
                item?.spec,
                14,
                10
            )
            GlideUtil.loadPic(
                img_icon,
                item?.mini_pic ?: "",
                R.drawable.default_goods,
                R.drawable.default_goods
            )
            // When the item is null, total_inventory falls back to 0 before the sales text is
            // built.
            tv_sales_num.text = SpanUtil.getSoldSpecResult(item?.type,
                item?.sold,
                item?.total_inventory?:0,
                item?.spec)

            // Type codes are "1" normal, "2" group buy, "3" discount and "4" flash sale. With a
            // null or other code no branch runs, so a recycled row keeps the visibility set by its
            // last binding.
            when (item?.type) {
                "1" -> normal()
                "2" -> spellGroup(item)
                "3" -> discount()
                "4" -> secondKill(item)
            }
        }
        // Registered on every row, even where the add-to-cart icon is hidden, so the adapter's
        // child-click listener can receive taps on it.
        helper?.addOnClickListener(R.id.img_add_shop_car)
    }

    // A plain row hides the labels, progress, countdown and group button, and shows the cart icon
    // and sales text.
    private fun View.normal() {
        ll_label.visibility = View.GONE
        custom_progress.visibility = View.GONE
        tv_spell_kill_num.visibility = View.GONE
        tv_go_to_group.visibility = View.GONE
        count_down.visibility = View.GONE
        img_add_shop_car.visibility = View.VISIBLE
        tv_sales_num.visibility = View.VISIBLE
    }

    /**折扣*/
    private fun View.discount() {
        ll_label.visibility = View.VISIBLE
        tv_go_to_group.visibility = View.GONE
        tv_sales_num.visibility = View.VISIBLE
        count_down.visibility = View.GONE
        custom_progress.visibility = View.GONE
        tv_spell_kill_num.visibility = View.GONE
        img_add_shop_car.visibility = View.VISIBLE
    }

    /**拼团*/
    private fun View.spellGroup(item: GoodsEntity?) {
        // The !! cannot fail here, because convert reaches this branch only when item?.type
        // matched, which requires a non-null item.
        val start = item!!.isStart
        if (start) {
            tv_sales_num.visibility = View.VISIBLE
        } else {
            tv_sales_num.visibility = View.GONE
        }
        ll_label.visibility = View.VISIBLE
        custom_progress.visibility = View.GONE
        tv_spell_kill_num.visibility = View.GONE
        img_add_shop_car.visibility = View.GONE
        tv_go_to_group.visibility = View.VISIBLE
        count_down.visibility = View.VISIBLE
        tv_go_to_group.text = "去参团"
        // The countdown is restyled for started or not-started, then linked to this row's view and
        // item.
        count_down.changeStyle(start)
        countDown?.refreshView(this@GoodsAdapter, count_down, item)
        countDown?.start()
    }

    /**秒杀*/
    private fun View.secondKill(item: GoodsEntity?) {
        // Non-null for the same reason as in spellGroup.
        val start = item!!.isStart
        if (start) {
            custom_progress.visibility = View.VISIBLE
            tv_spell_kill_num.visibility = View.VISIBLE
            tv_sales_num.visibility = View.GONE

            //显示进度条和进度
            val sold = item.sold?:"0"
            // Example: sold "30" with total_inventory 120 gives 25.0, shown as 25%. With 0
            // inventory, Float division yields Infinity or NaN, whose toInt is Int.MAX_VALUE or 0.
            val prozess = (sold.toFloat() / item.total_inventory.toFloat()) * 100
            custom_progress.setProgress(prozess.toInt())
            custom_progress.setText("${prozess.toInt()}%")
            tv_spell_kill_num.text = "已抢${item.sold?:"0"}${item.spec?:""}"

        } else {
            custom_progress.visibility = View.GONE
            tv_spell_kill_num.visibility = View.GONE
            tv_sales_num.visibility = View.VISIBLE
        }
        // These settings apply whether or not the sale has started.
        ll_label.visibility = View.VISIBLE
        tv_go_to_group.visibility = View.VISIBLE
        img_add_shop_car.visibility = View.GONE
        count_down.visibility = View.VISIBLE
        count_down.changeStyle(start)
        countDown?.refreshView(this@GoodsAdapter, count_down, item)
        countDown?.start()
        tv_go_to_group.text = "去秒杀"
    }
}
