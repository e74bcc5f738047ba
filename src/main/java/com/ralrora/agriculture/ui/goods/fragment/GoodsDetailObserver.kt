/*
 * Observer that renders a GoodsDetailEntity into the views of an ItemGroupDetailFragment each time
 * the observed data changes. It first ends the pull-to-refresh and shows only the error view when
 * the value is null. Otherwise it fills the banner, labels, titles, commission, price, attributes,
 * detail list and recommendation list, hiding each section that has no data. It then hands off to
 * the fragment's secondKill, spellGroup or normal handler. Every view lookup goes through
 * fragment.view!!, so a call made while the fragment has no view throws.
 */
package com.ralrora.agriculture.ui.goods.fragment

import android.arch.lifecycle.Observer
import android.content.Context
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.android.util.os.DeviceUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.ralrora.agriculture.R
import com.ralrora.agriculture.common.ui.LabelLayout
import com.ralrora.agriculture.common.ui.LoadingStatusView
import com.ralrora.agriculture.service.goods.entity.GoodsDetailEntity
import com.ralrora.agriculture.service.user.UserClient
import com.ralrora.agriculture.util.GlideUtil
import com.ralrora.agriculture.util.SpanUtil
import com.yj.xxxbanner.Banner
import com.yj.xxxbanner.loader.LoaderInterface

@Suppress("NAME_SHADOWING")
internal class GoodsDetailObserver<T>(private val fragment: ItemGroupDetailFragment) : Observer<GoodsDetailEntity> {

    /**
     * On null, only the error status changes and the earlier content stays on screen.
     */
    override fun onChanged(entity: GoodsDetailEntity?) {
        // Runs before the null check, so the refresh spinner stops whether or not data arrived.
        fragment.view!!.findViewById<SmartRefreshLayout>(R.id.swipe_refresh).finishRefresh(0)
        if (entity == null) {
            fragment.view!!.findViewById<LoadingStatusView>(R.id.error_status).visibility = View.VISIBLE
            return
        }
        fragment.view!!.findViewById<LoadingStatusView>(R.id.error_status).visibility = View.GONE
        fragment.isStart = entity.isStart
        // With a 3-image banner the indicator starts as "1/3"; with a null banner the fallback
        // gives "1/1".
        fragment.view!!.findViewById<TextView>(R.id.tv_indicator).text = "1/${entity.banner?.size ?: "1"}"
        // A null banner becomes an empty list; images auto-play every 3000 ms and load through
        // Glide with default_goods1 as both placeholder and error image.
        fragment.view!!.findViewById<Banner<String>>(R.id.banner)
            .setImages(entity.banner ?: arrayListOf())
            .isAutoPlay(true)
            .setBannerStyle(0)
            .setDelayTime(3000)
            .setImageLoader(object : LoaderInterface<ImageView, String> {
                override fun displayView(context: Context, url: String, imageView: ImageView, position: Int, count: Int) {
                    GlideUtil.loadPic(imageView, url, R.drawable.default_goods1, R.drawable.default_goods1)
                }

                override fun createView(context: Context): ImageView {
                    // Inflated with no parent, so the root of home_banner_item must itself be an
                    // ImageView or the cast fails.
                    return fragment.layoutInflater.inflate(R.layout.home_banner_item, null) as ImageView
                }
            })
            .start()
            .setOnPageChangeListener(object : ViewPager.OnPageChangeListener{
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                    // position is zero-based, so page 0 shows "1/n"; entity here is the one
                    // captured from this onChanged call.
                    fragment.view!!.findViewById<TextView>(R.id.tv_indicator).text = "${position+1}/${entity.banner?.size ?: "1"}"
                }
            })
        // Null tags become an empty label list.
        fragment.view!!.findViewById<LabelLayout>(R.id.ll_label).setLabels(entity.tags
            ?: arrayListOf(), entity.discount)
        fragment.view!!.findViewById<TextView>(R.id.tv_title).text = entity.name ?: ""
        fragment.view!!.findViewById<TextView>(R.id.tv_subtitle).text = entity.sub_name ?: ""
        // The commission ratio is shown only while UserClient has a user.
        if (UserClient.getUser() == null) {
            fragment.view!!.findViewById<TextView>(R.id.tv_commission_ratio).visibility = View.GONE
        } else {
            fragment.view!!.findViewById<TextView>(R.id.tv_commission_ratio).visibility = View.VISIBLE
            fragment.view!!.findViewById<TextView>(R.id.tv_commission_ratio).text = "佣金比例：${entity.rebate_rate}"
        }
        //有差价
        fragment.view!!.findViewById<TextView>(R.id.tv_money_count).text = SpanUtil.constructRedPrice(
            entity.price_active ?: "", entity.price ?: "", entity.spec ?: "", 24, 12)
        // Only null attr or null entries hide the section; an empty map keeps it visible with no
        // rows.
        if (entity.attr?.entries == null) {
            fragment.view!!.findViewById<LinearLayout>(R.id.ll_goods_description).visibility = View.GONE
        } else {
            fragment.view!!.findViewById<LinearLayout>(R.id.ll_goods_description).visibility = View.VISIBLE
            // Old rows are cleared first so repeated updates do not stack duplicates.
            fragment.view!!.findViewById<LinearLayout>(R.id.ll_description).removeAllViews()
            entity.attr?.entries?.forEach {
                fragment.view!!.findViewById<LinearLayout>(R.id.ll_description).addView(TextView(fragment.activity).apply {
                    setTextColor(fragment.getColor(R.color.secondary_color))
                    textSize = 15f
                    // Each row reads "key：value"; a null key or value prints as "null".
                    text = "${it?.key}：${it?.value}"
                    setPadding(0, DeviceUtil.dip2px(fragment.activity, 15f), 0, 0)
                })
            }
        }
        // Null and empty detail lists both hide the section, and the adapter is given new data
        // only when the list is non-empty.
        if ((entity.detail ?: arrayListOf()).isEmpty()) {
            fragment.view!!.findViewById<LinearLayout>(R.id.ll_advertise).visibility = View.GONE
        } else {
            fragment.view!!.findViewById<LinearLayout>(R.id.ll_advertise).visibility = View.VISIBLE
            fragment.goodsDetailAdapter.setNewData(entity.detail)
        }
        if ((entity.recommend ?: arrayListOf()).isEmpty()) {
            fragment.view!!.findViewById<LinearLayout>(R.id.ll_recommend).visibility = View.GONE
        } else {
            fragment.view!!.findViewById<LinearLayout>(R.id.ll_recommend).visibility = View.VISIBLE
            fragment.goodsRecommendDetailAdapter.setNewData(entity.recommend)
        }
        // "4" goes to secondKill, "2" to spellGroup, and anything else, including null, to normal;
        // the type is read from the view model's current value, not from entity.
        when (fragment.goodsViewModel.goodsDetail?.value?.type) {
            "4" -> fragment.secondKill(entity)
            "2" -> fragment.spellGroup(entity)
            else -> fragment.normal()
        }
    }
}
