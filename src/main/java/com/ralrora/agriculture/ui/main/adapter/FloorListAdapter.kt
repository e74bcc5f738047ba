/*
 * Binds a sectioned goods list. Header rows get a title and an optional "more" link. Item rows
 * show one GoodsEntity, and its type code picks which sale widgets are visible. Group-buy and
 * flash-sale rows also give their countdown view to the single shared CountDown and start it, so
 * the host has to call startCountDown, pauseCountDown and stopCountDown from its own lifecycle.
 * Through DeleteCallBack the adapter can be told to redraw every row or to drop the row of a given
 * goods id.
 */
package com.ralrora.agriculture.ui.main.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrora.agriculture.R
import com.ralrora.agriculture.common.ui.CommonPriceLayout
import com.ralrora.agriculture.common.ui.CountDownLayout
import com.ralrora.agriculture.common.ui.LabelLayout
import com.ralrora.agriculture.service.goods.entity.GoodsEntity
import com.ralrora.agriculture.service.user.UserClient
import com.ralrora.agriculture.ui.goods.view.CustomProgressBar
import com.ralrora.agriculture.ui.main.entity.FloorSectionEntity
import com.ralrora.agriculture.util.CountDown
import com.ralrora.agriculture.util.DeleteCallBack
import com.ralrora.agriculture.util.GlideUtil
import com.ralrora.agriculture.util.SpanUtil
import java.util.ArrayList

class FloorListAdapter :
    BaseSectionQuickAdapter<FloorSectionEntity, BaseViewHolder>(
        R.layout.goods_normal_item_adapter,
        R.layout.home_floor_header,
        ArrayList()
    ), DeleteCallBack {


    /**
     * Rebinds every row, headers and items alike, so each row's start-time style is worked out
     * again from the current clock.
     */
    override fun refresh() {
        notifyDataSetChanged()
    }

    /**
     * One instance serves all rows. Each group-buy or flash-sale bind registers its countdown view
     * with it through refreshView, then calls start.
     */
    var countDown: CountDown? = CountDown()

    /**
     * These three methods only forward to the shared CountDown, and once countDown is set to null
     * they do nothing.
     */
    fun startCountDown() {
        countDown?.onResume()
    }

    fun pauseCountDown() {
        countDown?.stop()
    }

    fun stopCountDown() {
        countDown?.onDestroy()
    }

    override fun convertHead(helper: BaseViewHolder?, item: FloorSectionEntity?) {
        helper?.itemView?.run {
            val tvHeaderTitle = findViewById<TextView>(R.id.item_title)
            tvHeaderTitle.text = item?.header

            val more = findViewById<TextView>(R.id.item_more)
            // The link shows only when isMroe is exactly true; a null item or a null flag hides
            // it.
            more.visibility = if (item?.isMroe == true) View.VISIBLE else View.GONE
        }
    }

    override fun convert(helper: BaseViewHolder?, item: FloorSectionEntity?) {
        helper?.itemView?.run {
            val t = item?.t

            findViewById<TextView>(R.id.tv_title).text = t?.name ?: ""
            findViewById<LabelLayout>(R.id.ll_label).setLabels(
                t?.tags, t?.discount
            )
            // The commission line shows only while a user is signed in and is hidden otherwise, so
            // a recycled row never keeps another item's rate.
            when (UserClient.getUser()) {
                null -> {
                    findViewById<TextView>(R.id.tv_commission_ratio).visibility = View.GONE
                }
                else -> {
                    findViewById<TextView>(R.id.tv_commission_ratio).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_commission_ratio).text =
                        "佣金比例：" + t?.rebate_rate
                }
            }
            findViewById<CommonPriceLayout>(R.id.ll_money_count).setPrice(
                t?.price_active,
                t?.price,
                t?.spec,
                14,
                10
            )
            GlideUtil.loadPic(
                findViewById<ImageView>(R.id.img_icon),
                t?.mini_pic ?: "",
                R.drawable.default_goods,
                R.drawable.default_goods
            )


            // A missing total_inventory is passed as 0; how the text is built is left to SpanUtil.
            findViewById<TextView>(R.id.tv_sales_num).text = SpanUtil.getSoldSpecResult(
                t?.type,
                t?.sold,
                t?.total_inventory ?: 0,
                t?.spec
            )

            // Each handled type code goes to one helper, and every helper sets the visibility of
            // the same seven widgets. Codes "2" and "4" also drive the countdown, which is why
            // they take the entity.
            when (t?.type) {
                "1" -> normal()
                "2" -> spellGroup(t)
                "3" -> discount()
                "4" -> secondKill(t)
            }
        }
        // This is registered on every bind, even for rows whose cart icon the type helpers hide,
        // so taps on the icon reach the adapter's child-click listener.
        helper?.addOnClickListener(R.id.img_add_shop_car)


    }

    private fun View.normal() {
        findViewById<LabelLayout>(R.id.ll_label).visibility = View.GONE
        findViewById<CustomProgressBar>(R.id.custom_progress).visibility = View.GONE
        findViewById<TextView>(R.id.tv_spell_kill_num).visibility = View.GONE
        findViewById<TextView>(R.id.tv_go_to_group).visibility = View.GONE
        findViewById<CountDownLayout>(R.id.count_down).visibility = View.GONE
        findViewById<ImageView>(R.id.img_add_shop_car).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_sales_num).visibility = View.VISIBLE


    }

    private fun View.discount() {
        findViewById<LabelLayout>(R.id.ll_label).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_go_to_group).visibility = View.GONE
        findViewById<TextView>(R.id.tv_sales_num).visibility = View.GONE
        findViewById<CountDownLayout>(R.id.count_down).visibility = View.GONE
        findViewById<CustomProgressBar>(R.id.custom_progress).visibility = View.GONE
        findViewById<TextView>(R.id.tv_spell_kill_num).visibility = View.GONE
        findViewById<ImageView>(R.id.img_add_shop_car).visibility = View.VISIBLE
    }

    private fun View.spellGroup(item: GoodsEntity) {
        // start_time is compared with the wall clock in milliseconds. Before that moment the sales
        // count is hidden and changeStyle gets false.
        val isStartTime: Boolean = System.currentTimeMillis() >= item.start_time
        if (isStartTime) {
            findViewById<TextView>(R.id.tv_sales_num).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_sales_num).visibility = View.GONE
        }
        findViewById<LabelLayout>(R.id.ll_label).visibility = View.VISIBLE
        findViewById<CustomProgressBar>(R.id.custom_progress).visibility = View.GONE
        findViewById<TextView>(R.id.tv_spell_kill_num).visibility = View.GONE
        findViewById<ImageView>(R.id.img_add_shop_car).visibility = View.GONE
        findViewById<TextView>(R.id.tv_go_to_group).visibility = View.VISIBLE
        findViewById<CountDownLayout>(R.id.count_down).visibility = View.VISIBLE

        findViewById<TextView>(R.id.tv_go_to_group).text = "去参团"
        findViewById<CountDownLayout>(R.id.count_down).changeStyle(isStartTime)
        // The same CountDown is refreshed for every group-buy row with this row's view and entity,
        // plus the adapter itself, and is then started again.
        countDown?.refreshView(
            this@FloorListAdapter,
            findViewById<CountDownLayout>(R.id.count_down),
            item
        )
        countDown?.start()
    }

    private fun View.secondKill(item: GoodsEntity) {
        val isStartTime: Boolean =
            System.currentTimeMillis() >= item.start_time
        // Once the flash sale has begun, the progress bar and the grabbed count take the place of
        // the plain sales count.
        if (isStartTime) {
            findViewById<CustomProgressBar>(R.id.custom_progress).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_spell_kill_num).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_sales_num).visibility = View.GONE

            // sold share of the total inventory, in percent
            val missPercent = (item.sold?.toFloat()
                ?: "0".toFloat()) / (item.total_inventory?.toFloat() ?: "0".toFloat()) * 100

            // Example: sold 30 of total_inventory 120 gives 30 / 120 * 100 = 25.0, which shows as
            // 25 and "25%". toInt truncates, so 33.3 becomes 33.
            findViewById<CustomProgressBar>(R.id.custom_progress).apply {
                setProgress(missPercent.toInt())
                setText("${missPercent.toInt()}%")

            }
            findViewById<TextView>(R.id.tv_spell_kill_num).text =
                "已抢" + (item.sold ?: "0") + (item.spec ?: "")

        } else {
            // Before the start only the plain sales count is shown.
            findViewById<CustomProgressBar>(R.id.custom_progress).visibility = View.GONE
            findViewById<TextView>(R.id.tv_spell_kill_num).visibility = View.GONE
            findViewById<TextView>(R.id.tv_sales_num).visibility = View.VISIBLE
        }
        findViewById<LabelLayout>(R.id.ll_label).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_go_to_group).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.img_add_shop_car).visibility = View.GONE
        findViewById<CountDownLayout>(R.id.count_down).visibility = View.VISIBLE
        // changeStyle follows the same start check that picked the widgets above, so the countdown
        // look matches the progress or sales display.
        findViewById<CountDownLayout>(R.id.count_down).changeStyle(isStartTime)
        countDown?.refreshView(
            this@FloorListAdapter,
            findViewById<CountDownLayout>(R.id.count_down),
            item
        )
        countDown?.start()

        findViewById<TextView>(R.id.tv_go_to_group).text = "去秒杀"
    }


    /**
     * Walks the sections in order and removes only the first one whose goods _id matches. Sections
     * with no entity, such as headers, are skipped. TextUtils.equals counts two null ids as equal.
     */
    override fun delete(goodsEntity: GoodsEntity) {
        data.forEach {
            it.t?.let { t ->
                if (TextUtils.equals(t._id, goodsEntity._id)) {
                    // indexOf finds the section by equality. The return right after the removal
                    // ends the walk, so the loop never goes on over the changed list.
                    remove(data.indexOf(it))
                    return
                }
            }
        }
    }
}
