/*
 * Shows one product's detail page, with a plain, flash-sale or group-buy layout, all fed by a
 * GoodsViewModel whose LiveData streams are observed in init. init wires the lists, observers and
 * click handlers, then refreshData asks for the detail, the reminder status and the vouchers. The
 * detail goes to goodsDetailObserver, while normal, secondKill and spellGroup switch the bottom
 * bars and the shared countDown according to the isStart flag. Share, invite, buy and reminder
 * actions send a logged-out user to LoginActivity first, and a LOGIN_SUCCESS event reloads the
 * data. Lifecycle callbacks pause, stop and release countDown, and Constant.stackFragment limits
 * how many detail screens stay open.
 */
package com.ralrora.agriculture.ui.goods.fragment

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import android.widget.RelativeLayout

import com.android.util.ext.ToastUtil
import com.android.util.os.DeviceUtil
import com.anroid.base.SimpleFrag
import com.anroid.base.SimpleFragAct
import com.anroid.base.ui.StatusBar
import com.jakewharton.rxbinding2.view.RxView
import com.ralrora.agriculture.R
import com.ralrora.agriculture.common.Constant
import com.ralrora.agriculture.common.event.PushEvent
import com.ralrora.agriculture.service.base.HttpResponseException
import com.ralrora.agriculture.service.goods.entity.GoodsDetailEntity
import com.ralrora.agriculture.service.goods.entity.GoodsEntity
import com.ralrora.agriculture.service.goods.entity.GoodsNoticeEntity
import com.ralrora.agriculture.service.user.UserClient
import com.ralrora.agriculture.service.user.entity.VoucherEntity
import com.ralrora.agriculture.ui.goods.dialog.BuyNowDialogFragment
import com.ralrora.agriculture.ui.goods.dialog.CouponsDialogFragment
import com.ralrora.agriculture.ui.goods.dialog.ShareDialogFragment
import com.ralrora.agriculture.ui.goods.viewModel.BooleanResponse
import com.ralrora.agriculture.ui.goods.viewModel.GoodsViewModel
import com.ralrora.agriculture.ui.login.LoginActivity
import com.ralrora.agriculture.ui.main.MainActivity
import com.ralrora.agriculture.ui.order.viewmodel.CartModel
import com.ralrora.agriculture.util.DeleteCallBack
import com.ralrora.agriculture.util.GlideUtil
import com.ralrora.agriculture.util.SpanUtil
import com.ralrora.agriculture.util.analysis.MobileEvent
import com.ralrora.agriculture.util.ext.onClick

import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.item_group_detail_fragment.*
import kotlinx.android.synthetic.main.item_group_detail_fragment.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Content fragment opened inside SimpleFragAct by start, and its arguments supply the ids and type
 * that every detail request sends, with null sent as an empty string.
 */
class ItemGroupDetailFragment: SimpleFrag() {
    /**
     * Chooses the started or not-started layout in secondKill and spellGroup, and while false it
     * also lets refreshData query the reminder status; it begins as false here.
     */
    internal var isStart = false
    /**
     * Scoped to this fragment, so the observers registered in init and the calls from the click
     * handlers all use one ViewModel instance.
     */
    internal val goodsViewModel: GoodsViewModel by lazy {
        ViewModelProviders.of(this).get(GoodsViewModel::class.java)
    }
    /**
     * Read lazily from the arguments, so each value is null when the bundle lacks its key.
     */
    private val goodsId by lazy { arguments?.getString(EXTRA_GOODS_ID) }
    private val groupId by lazy {
        arguments?.getString(EXTRA_GROUP_ID)
    }
    private val type by lazy {
        arguments?.getString(EXTRA_GOODS_TYPE)
    }
    internal val goodsDetailAdapter by lazy { createGoodsDetailAdapter() }
    internal val goodsRecommendDetailAdapter by lazy { createGoodsRecommendDetailAdapter(this) }
    /**
     * One countdown shared by secondKill and spellGroup; onResume, onStop and onDestroyView drive
     * its lifecycle.
     */
    private val countDown by lazy { createCountDown() }

    companion object {
        const val EXTRA_GOODS_ID = "EXTRA_GOODS_ID"
        const val EXTRA_GROUP_ID = "EXTRA_GROUP_ID"
        const val EXTRA_GOODS_TYPE = "EXTRA_GOODS_TYPE"

        /**
         * groupId may be null and is stored as null, so groupId later reads null and the requests
         * send an empty string for it.
         */
        fun start(context: Context?, goodsId: String, groupId: String?, type: String) {
            val bundle = Bundle()
            bundle.putString(EXTRA_GOODS_ID, goodsId)
            bundle.putString(EXTRA_GROUP_ID, groupId)
            bundle.putString(EXTRA_GOODS_TYPE, type)
            SimpleFragAct.start(context, SimpleFragAct.SimpleFragParam("商品详情", ItemGroupDetailFragment::class.java, bundle))
        }
    }

    /**
     * Lint on ignored return values is silenced because the Disposables returned by the RxView
     * subscribe calls are not kept.
     */
    @SuppressLint("CheckResult")
    override fun init(savedInstanceState: Bundle?) {
        // The error view stays hidden until goodsDetailError fires.
        error_status.visibility = View.GONE
        StatusBar.setStatusBar(activity, true, titleBar)
        titleBar.setSubjoinBtnDrawable(R.drawable.share)
        // The share button does nothing until a detail has loaded, and it redirects to login
        // before the login check passes.
        titleBar.setOnSubjoinBtnClickListener {
            goodsViewModel.goodsDetail.value?.let {
                if (UserClient.getUser() == null) {
                    activity?.let {
                        LoginActivity.start(it)
                    }
                    return@setOnSubjoinBtnClickListener
                }
                MobileEvent.onEvent("detail_share")
                val shareDialogFragment = ShareDialogFragment()
                shareDialogFragment.goodsDetail = goodsViewModel.goodsDetail.value
                activity?.let {
                    shareDialogFragment.show(it)
                }
            }

        }
        // Registers the action that containsAction checks in onEvent, so a later login reloads
        // this page.
        addAction("LOGIN_SUCCESS")
        Constant.stackFragment?.add(this)
        // Caps open detail screens at three: with three entries, adding a fourth gives size 4, so
        // the oldest entry's activity is finished and removed, leaving three.
        if ((Constant.stackFragment?.size ?: 0) > 3) {
            Constant.stackFragment?.get(0)?.activity?.finish();
            Constant.stackFragment?.removeAt(0)
        }
        //init商品详情
        activity?.let {
            // Both lists need an activity context, and without one they are left without a layout
            // manager or adapter.
            recycle_view.layoutManager = LinearLayoutManager(it)
            recycle_view.adapter = goodsDetailAdapter
        }

        //init推荐
        activity?.let {
            recycle_view_recommend.layoutManager = GridLayoutManager(it, 3, LinearLayoutManager.VERTICAL, false)
            recycle_view_recommend.adapter = goodsRecommendDetailAdapter
        }

        //注册liveData
        goodsViewModel.goodsDetail.observe(this, goodsDetailObserver(this))
        // Status 1 means a reminder is set, so both buttons offer to cancel it, and 0 offers to
        // set one; null or any other status leaves the labels unchanged.
        goodsViewModel.goodNotice.observe(this, object : Observer<GoodsNoticeEntity> {
            override fun onChanged(t: GoodsNoticeEntity?) {
                when (t?.status) {
                    1 -> {
                        tv_notice.text = "取消提醒"
                        tv_second_kill_notice.text = "取消提醒"
                    }
                    0 -> {
                        tv_notice.text = "提醒我"
                        tv_second_kill_notice.text = "提醒我"
                    }
                }
            }

        })
        //设置提醒的结果
        goodsViewModel.setGoodNotice.observe(this, object : Observer<BooleanResponse> {
            // The toast shows the message whether or not the request succeeded, and on success the
            // status is fetched again so the goodNotice observer flips the labels.
            override fun onChanged(t: BooleanResponse?) {
                showToastShort(t?.msg)
                t?.let {
                    if (t.result) {
                        goodsViewModel.doGoodNotice(goodsViewModel.goodsDetail.value?.type
                                ?: "", goodsViewModel.goodsDetail.value?.goods_id ?: "")
                    }
                }
            }

        })
        goodsViewModel.goodNoticeError.observe(this, object : Observer<HttpResponseException> {
            override fun onChanged(t: HttpResponseException?) {
                showToastShort(t?.alert)
            }
        })
        // A failed detail load shows the error view and ends pull-to-refresh as failed.
        goodsViewModel.goodsDetailError.observe(this, object : Observer<HttpResponseException> {
            override fun onChanged(t: HttpResponseException?) {
                error_status.visibility = View.VISIBLE
                swipe_refresh.finishRefresh(false)
                showToastShort(t?.alert)
            }

        })
        goodsViewModel.couponsDate.observe(this, object : Observer<List<VoucherEntity>> {
            override fun onChanged(t: List<VoucherEntity>?) {
                // Only a non-empty list shows the coupon row; a later null or empty list leaves
                // its visibility as it was.
                if ((t
                                ?: arrayListOf()
                        ).isNotEmpty()) {
                    rl_coupons.visibility = View.VISIBLE
                    coupons.setLabels(t)
                }
            }
        })

        goodsViewModel.couponsError.observe(this, object : Observer<HttpResponseException?> {
            override fun onChanged(t: HttpResponseException?) {
                showToastShort(t?.alert)
            }

        })
        refreshData()
        // setNotice reads the status only after the server round trip updates it, so only the
        // first tap in each 1.5 s window counts, and a quick second tap cannot send the same
        // request again.
        RxView.clicks(tv_notice).throttleFirst(1500, TimeUnit.MILLISECONDS)
                .subscribe(object : Consumer<Any> {

                    override fun accept(t: Any?) {
                        setNotice()
                    }

                })
        RxView.clicks(tv_second_kill_notice).throttleFirst(1500, TimeUnit.MILLISECONDS)
                .subscribe(object : Consumer<Any> {

                    override fun accept(t: Any?) {
                        setNotice()
                    }

                })
        // Opens the same share dialog as the title button, but it passes goodsDetail.value as it
        // is, which is null before the first load.
        tv_go_to_invite.onClick {
            if (UserClient.getUser() == null) {
                activity?.let {
                    LoginActivity.start(it)
                }
                return@onClick
            }
            MobileEvent.onEvent("detail_invite")
            val shareDialogFragment = ShareDialogFragment()
            shareDialogFragment.goodsDetail = goodsViewModel.goodsDetail.value
            activity?.let {
                shareDialogFragment.show(it)
            }
        }
        // The dialog gets allCouponsDate, a separate stream from the couponsDate shown in the row.
        rl_coupons.onClick {
            MobileEvent.onEvent("detail_coupon")
            val couponsDialogFragment = CouponsDialogFragment()
            couponsDialogFragment.vouchers = goodsViewModel.allCouponsDate.value
            activity?.let {
                couponsDialogFragment.show(it)
            }
        }
        // The join, flash-sale pay and normal pay buttons all lead to goToPay after the same login
        // check.
        tv_go_to_join.onClick {
            if (UserClient.getUser() == null) {
                activity?.let {
                    LoginActivity.start(it)
                }
                return@onClick
            }
            goToPay()
        }
        tv_second_kill_go_to_pay.onClick {
            if (UserClient.getUser() == null) {
                activity?.let {
                    LoginActivity.start(it)
                }
                return@onClick
            }
            goToPay()
        }
        click_second_kill_go_to_shopping.onClick {
            goToShoppingCartPage()
        }
        // Adding to the cart needs a loaded detail but no login check.
        tv_second_kill_go_to_shop.onClick {
            goodsViewModel.goodsDetail.value?.let {
                addToCart()
            }
        }
        tv_go_to_pay.onClick {
            if (UserClient.getUser() == null) {
                activity?.let {
                    LoginActivity.start(it)
                }
                return@onClick
            }
            goToPay()
        }
        click_go_to_shopping.onClick {
            goToShoppingCartPage()
        }
        tv_go_to_shop.onClick {
            goodsViewModel.goodsDetail.value?.let {
                addToCart()
            }
        }
        // Pull-to-refresh reruns the whole refreshData sequence.
        swipe_refresh.setOnRefreshListener { refreshData() }
    }

    private fun setNotice() {
        if (UserClient.getUser() == null) {
            activity?.let {
                LoginActivity.start(it)
            }
            return
        }
        // let is called without a safe call, so the block runs even before the detail loads and
        // then sends an empty type and id.
        goodsViewModel.goodsDetail.value.let {
            // The toggle reads the reminder status that goods/remind.json returned: a set reminder
            // (1) requests 0, anything else requests 1.
            val noticeStatus = goodsViewModel.goodNotice.value?.status
            if (noticeStatus != 1) {
                // The event name follows the direction requested: setting a reminder or cancelling
                // it.
                MobileEvent.onEvent("detail_remind", getEventParam())
            } else {
                MobileEvent.onEvent("detail_remind_cancel", getEventParam())
            }
            goodsViewModel.doSetGoodNotice(if (noticeStatus != 1) 1 else 0, it?.type
                    ?: "", it?.goods_id ?: "")
        }

    }

    private fun goToShoppingCartPage() {
        MainActivity.startForShoppingCart(activity)
        MobileEvent.onEvent("detail_cart_click")
    }

    private fun goToPay() {
        MobileEvent.onEvent("detail_buy", getEventParam())
        val buyDialogFragment = BuyNowDialogFragment()
        buyDialogFragment.goodsEntity = goodsViewModel.goodsDetail.value
        // Shown on the child fragment manager with whatever detail is current, which may be null.
        buyDialogFragment.show(childFragmentManager, "BuyNowDialogFragment")
    }

    /**
     * Copies selected detail fields into a new GoodsEntity and adds a quantity of 1 through
     * CartModel.
     */
    private fun addToCart() {
        val detail = goodsViewModel.goodsDetail.value
        MobileEvent.onEvent("detail_add", getEventParam())
        CartModel.addCartGood(activity, GoodsEntity().apply {
            _id = detail?.goods_id
            type = detail?.type
            name = detail?.name
            tags = detail?.tags
            price = detail?.price
            price_active = detail?.price_active
            spec = detail?.spec
            mini_pic = detail?.mini_pic
        }, 1, object : CartModel.Callback {
            override fun success(goodsCount: Int) {
                tv_goods_num.visibility = View.VISIBLE
                tv_second_kill_goods_num.visibility = View.VISIBLE
                // The badge is capped as text: a count of 100 or more shows "99+", and 42 shows
                // "42".
                if (goodsCount >= 100) {
                    tv_goods_num.text = "99+"
                    tv_second_kill_goods_num.text = "99+"
                } else {
                    tv_goods_num.text = goodsCount.toString()
                    tv_second_kill_goods_num.text = goodsCount.toString()
                }
                // Tells other screens listening on EventBus that the cart count changed.
                EventBus.getDefault().post(PushEvent("GOODS_NUM_CHANGE"))
            }

            override fun fail(msg: String?) {
                ToastUtil.show(msg)
            }
        })
    }

    /**
     * Analytics parameters whose values are null until a detail has loaded.
     */
    private fun getEventParam(): Map<String, String?> {

        return mapOf("_id" to goodsViewModel.goodsDetail.value?.goods_id,
                "type" to goodsViewModel.goodsDetail.value?.type,
                "name" to goodsViewModel.goodsDetail.value?.name)
    }

    internal fun normal() {
        cos_bottom_normal.visibility = View.VISIBLE
        cos_bottom_spell_group.visibility = View.GONE
        // A missing sold count becomes 0 before it is turned into a string, and a missing
        // total_inventory becomes 0.
        tv_goods_left.text = SpanUtil.getSoldSpecResult(
                goodsViewModel.goodsDetail.value?.type,
                (goodsViewModel.goodsDetail.value?.sold
                        ?: 0).toString(),
                goodsViewModel.goodsDetail.value?.total_inventory ?: 0,
                goodsViewModel.goodsDetail.value?.spec)
    }

    internal fun secondKill(entity: GoodsDetailEntity?) {
        cos_bottom_second_kill.visibility = View.VISIBLE
        cos_bottom_spell_group.visibility = View.GONE
        count_down_good.visibility = View.VISIBLE
        // Both callbacks reload the detail with the same arguments as refreshData, so the page
        // refreshes when the countdown calls either of them.
        val back = object : DeleteCallBack {
            override fun refresh() {
                goodsViewModel.doGoodDetail(goodsId
                        ?: "", type ?: "", groupId ?: "")
            }

            override fun delete(goodsEntity: GoodsEntity) {
                goodsViewModel.doGoodDetail(goodsId
                        ?: "", type ?: "", groupId ?: "")
            }

        }
        // A null entity returns here, after the flash-sale bar is already shown but before the
        // countdown starts.
        countDown.refreshView(back, count_down_good, entity ?: return)
        count_down_good.changeStyle(isStart)
        countDown.start()
        if (isStart) {
            view_stub_second_kill.visibility = View.VISIBLE
            tv_second_kill_go_to_shop.visibility = View.VISIBLE
            tv_second_kill_go_to_pay.visibility = View.VISIBLE
            tv_second_kill_notice.visibility = View.GONE
            // The sold share is a percentage: sold "30" of total_inventory 120 gives 25f, shown as
            // "25%". With a total of 0 the float division gives Infinity, which toInt turns into
            // Int.MAX_VALUE, or NaN when sold is also 0, which becomes 0.
            val percentage = entity?.run {
                sold.toFloat() / total_inventory * 100
            } ?: 0f
            view_stub_second_kill.apply {
                this.custom_progress.setProgress(percentage.toInt())
                custom_progress.setText("${percentage.toInt()}%")
                tv_spell_kill_num.text = "已抢${entity?.sold ?: "0"}${entity?.spec ?: ""}"
            }
            // The per-user limit line is drawn in red, and a missing limit shows "0" and a missing
            // spec shows nothing.
            tv_goods_left.setTextColor(Color.parseColor("#F8665A"))
            tv_goods_left.text = "每人仅限${entity?.limit_per_user
                    ?: "0"}${entity?.spec
                    ?: ""}优惠，超过以原价计算"
        } else {
            tv_second_kill_go_to_shop.visibility = View.GONE
            tv_second_kill_go_to_pay.visibility = View.GONE
            tv_second_kill_notice.visibility = View.VISIBLE
            // Before the sale starts, only the reminder button shows, together with the plain
            // sold-and-stock text.
            tv_goods_left.text = SpanUtil.getSoldSpecResult(
                    entity?.type,
                    entity?.sold, entity?.total_inventory ?: 0, entity?.spec)
        }
    }

    internal fun spellGroup(entity: GoodsDetailEntity?) {
        fl_head.visibility = View.VISIBLE
        ll_group.visibility = View.VISIBLE
        // A started group shows invite, join and stock text; one not yet started shows only the
        // reminder button.
        if (isStart) {
            tv_go_to_invite.visibility = View.VISIBLE
            tv_go_to_join.visibility = View.VISIBLE
            tv_notice.visibility = View.GONE
            tv_goods_left.visibility = View.VISIBLE
            tv_goods_left.text = SpanUtil.getSoldSpecResult(
                    entity?.type,
                    entity?.sold, entity?.total_inventory ?: 0, entity?.spec)
        } else {
            tv_goods_left.visibility = View.GONE
            tv_go_to_invite.visibility = View.GONE
            tv_go_to_join.visibility = View.GONE
            tv_notice.visibility = View.VISIBLE
        }
        // The first group_rule image is loaded, and a missing or empty list gives an empty URL, so
        // the default picture is used.
        GlideUtil.loadPic(view_stub_start_spell_rule.img_group_detail,
                entity?.group_rule?.getOrNull(0) ?: "", R.drawable.default_goods1, R.drawable.default_goods1)
        view_stub_start_spell?.let {
        }
        val back = object : DeleteCallBack {
            override fun refresh() {
                goodsViewModel.doGoodDetail(goodsId
                        ?: "", type ?: "", groupId ?: "")
            }

            override fun delete(goodsEntity: GoodsEntity) {
                goodsViewModel.doGoodDetail(goodsId
                        ?: "", type ?: "", groupId ?: "")
            }

        }
        // A null entity returns before the countdown and the progress setup.
        countDown.refreshView(back, item_countdown, entity ?: return)
        item_countdown.changeStyle(isStart)
        countDown.start()
        // sold is parsed as an int, so a non-numeric value throws NumberFormatException here.
        var currentCount = (entity?.sold ?: "0").toInt()
        val numList = arrayListOf<String>()
        val priceList = arrayListOf<String>()
        // Null tier fields become empty strings, which keeps numList and priceList aligned by
        // index.
        entity?.price_ladder?.run {
            forEach {
                numList.add(it?.num ?: "")
                priceList.add(it?.price ?: "")
            }
        }
        if (isStart) {
            spell_group.visibility = View.VISIBLE
            tv_not_start.visibility = View.GONE
            if (numList.isNotEmpty()) {
                // The last tier's num sets the progress bar maximum: tiers 2, 5 and 10 give a max
                // of 10.
                var total = numList[numList.size - 1].toInt()
                spell_group.item_progress.max = total
                spell_group.item_progress.progress = currentCount
                spell_group.item_spellcount.text = "$currentCount"
                // Above the top tier, the count badge is pinned to the right and the container
                // gets a 40dp right margin.
                if (currentCount > total) {
                    val layoutParams = spell_group.item_container.layoutParams as RelativeLayout.LayoutParams
                    layoutParams.rightMargin = DeviceUtil.dip2px(spell_group.item_container.context, 40f)
                    spell_group.item_container.layoutParams = layoutParams
                    val fromLeft = spell_group.item_spellcount.layoutParams as RelativeLayout.LayoutParams
                    fromLeft.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    spell_group.item_spellcount.layoutParams = fromLeft
                    // post waits for layout so the badge width is known, then the bar ends half a
                    // badge width short of the right edge.
                    spell_group.item_spellcount.post {
                        val layoutParams = spell_group.item_progress.layoutParams as RelativeLayout.LayoutParams
                        layoutParams.rightMargin = spell_group.item_spellcount.width / 2
                        spell_group.item_progress.layoutParams = layoutParams
                    }
                } else if (currentCount == 0) {
                    spell_group.item_container.post {
                        spell_group.item_spellcount.x = 0f
                    }
                } else if (currentCount == total) {
                    item_container.post {
                        val layoutParams = item_container.layoutParams as RelativeLayout.LayoutParams
                        layoutParams.rightMargin = DeviceUtil.dip2px(item_container.context, 40f)
                        item_container.layoutParams = layoutParams
                        val fromLeft = item_spellcount.layoutParams as RelativeLayout.LayoutParams
                        fromLeft.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                        item_spellcount.layoutParams = fromLeft
                    }
                } else {
                    item_container.post {
                        // Between the ends, the badge's left margin is the percentage times
                        // SpanUtil.convert2Dip(context, 300), minus 20dp so the badge centres over
                        // that point.
                        val percentage = SpanUtil.getChooseItemPercentage(currentCount, total, entity)
                        val layoutParams = item_spellcount.layoutParams as RelativeLayout.LayoutParams
                        val value = (percentage * SpanUtil.convert2Dip(item_container.context, 300)).toInt()
                        layoutParams.leftMargin = value - DeviceUtil.dip2px(item_container.context, 20f)
                        item_spellcount.layoutParams = layoutParams
                    }
                }
                // Hands the tier counts, the prices and the current count to the container, which
                // draws the ladder.
                spell_group.item_container.setData(numList, priceList, currentCount);
            }
        } else {
            spell_group.visibility = View.GONE
            tv_not_start.visibility = View.VISIBLE
        }
    }

    override fun onResume() {
        super.onResume()
        // Resumes the countdown, and the badge below is recomputed because the cart may have
        // changed on another screen while this one was hidden.
        countDown.onResume()
        activity?.let {
            if (CartModel.getGoodsCount() == 0) {
                tv_goods_num.visibility = View.GONE
                tv_second_kill_goods_num.visibility = View.GONE
            } else {
                tv_goods_num.visibility = View.VISIBLE
                tv_second_kill_goods_num.visibility = View.VISIBLE
                // Uses the same 99+ cap as the addToCart callback.
                if (CartModel.getGoodsCount() >= 100) {
                    tv_goods_num.text = "99+"
                    tv_second_kill_goods_num.text = "99+"
                } else {
                    tv_goods_num.text = CartModel.getGoodsCount().toString()
                    tv_second_kill_goods_num.text = CartModel.getGoodsCount().toString()
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Stops the ticking while the page is not visible.
        countDown.stop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the countdown and the banner, and removes this fragment from the stack list
        // that init adds it to.
        countDown.onDestroy()
        banner.releaseBanner()
        Constant.stackFragment?.remove(this)
    }

    override fun onBackPressedSupport(): Boolean {
        Log.e(".....", "onBackPressedSupport")
        return super.onBackPressedSupport()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PushEvent?) {
        // Only actions registered through addAction pass, and LOGIN_SUCCESS reloads the data so
        // the new user's reminder status and vouchers are fetched.
        if (containsAction(event?.action)) {
            when (event?.action) {
                "LOGIN_SUCCESS" -> refreshData()
            }
        }
    }

    /**
     * The detail is always requested. The reminder status is fetched only while not started and
     * logged in, and vouchers are fetched with arguments 0 and 1 only for a logged-in user.
     */
    private fun refreshData() {
        goodsViewModel.doGoodDetail(goodsId ?: "", type ?: "", groupId ?: "")
        if (!isStart && UserClient.getUser() != null) {
            goodsViewModel.doGoodNotice(type ?: "", goodsId ?: "")
        }
        if (UserClient.getUser() != null) {
            goodsViewModel.doGetGoodsVouchers(0)
            goodsViewModel.doGetGoodsVouchers(1)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.item_group_detail_fragment
    }
}
