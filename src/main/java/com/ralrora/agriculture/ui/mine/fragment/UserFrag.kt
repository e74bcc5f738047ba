/*
 * Shows the signed-in user's profile, vouchers and commission on the personal-centre tab, and
 * sends each tap to the matching screen. Profile data reaches the views by two observers: users
 * fetched by UserViewModel get the current token and are stored with UserClient.updateUser, while
 * the UserClient live-data observer repaints the name, address, counts, avatar and role widgets.
 * Pull-to-refresh, the first load in init and a WITHDRAW_SUCCESS push event all call doUserInfo.
 * The refresh header is closed by either the success observer or the error observer. Nearly every
 * tap handler checks UserClient.getUser() first and opens LoginActivity instead when it is null.
 */
package com.ralrora.agriculture.ui.mine.fragment

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.anroid.base.SimpleFrag
import com.anroid.base.ui.StatusBar
import com.jakewharton.rxbinding2.view.RxView
import com.ralrora.agriculture.R
import com.ralrora.agriculture.common.event.PushEvent
import com.ralrora.agriculture.service.DataConfig
import com.ralrora.agriculture.service.user.UserClient
import com.ralrora.agriculture.service.user.entity.UserEntity
import com.ralrora.agriculture.ui.login.LoginActivity
import com.ralrora.agriculture.ui.login.viewModel.UserViewModel
import com.ralrora.agriculture.ui.main.fragment.AddressManagerFrag
import com.ralrora.agriculture.ui.main.fragment.WebViewFrag
import com.ralrora.agriculture.ui.mine.dialog.RoleChangeDialogFragment
import com.ralrora.agriculture.ui.user.fragment.HeadOrderFragment
import com.ralrora.agriculture.ui.user.fragment.IncomeAndOrderFragment
import com.ralrora.agriculture.util.GlideUtil
import com.ralrora.agriculture.util.analysis.MobileEvent
import com.ralrora.agriculture.util.ext.onClick
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.user_center_frag.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 我的
 */
class UserFrag : SimpleFrag() {

    override fun getLayoutId(): Int = R.layout.user_center_frag


    /**
     * 用户信息变更，通过livedata实现
     */
    private val userViewModel by lazy {
        // ViewModelProviders.of(this) keys the model to this fragment, so each access returns the
        // same UserViewModel whose LiveData is observed in init.
        ViewModelProviders.of(this)[UserViewModel::class.java]
    }

    override fun onResume() {
        super.onResume()
        // Skips the view updates while the fragment has no activity.
        if (activity == null) return
        // Login state can change while another screen is on top, so visibility is set again on
        // every resume; refreshRole decides tv_label only in the signed-in branch.
        if (UserClient.getUser() != null) {
            tv_not_login.visibility = View.GONE
            tv_name.visibility = View.VISIBLE
            tv_address.visibility = View.VISIBLE
            refreshRole(UserClient.getUser())
        } else {
            tv_not_login.visibility = View.VISIBLE
            tv_name.visibility = View.GONE
            tv_address.visibility = View.GONE
            // tv_label is hidden here directly because refreshRole is not called for a signed-out
            // user.
            tv_label.visibility = View.GONE
        }

    }


    @SuppressLint("CheckResult", "SetTextI18n")
    override fun init(savedInstanceState: Bundle?) {
        // The same action string is matched in onEvent below.
        addAction("LOGIN_OUT")
        UserClient.getUserLiveData().observe(this, Observer {
            // A null user blanks every text field and the avatar falls back to default_head.
            tv_name.text = it?.nickname ?: ""
            tv_address.text = it?.address ?: ""
            if (it == null) {
                tv_coupons_count.text = ""
                tv_income_count.text = ""
            } else {
                // Missing counts show as zero. For example, voucher_num 3 and brokerage null give
                // "3张" and "0元".
                tv_coupons_count.text = "${it.voucher_num ?: 0}张"
                tv_income_count.text = "${it.brokerage ?: 0}元"
            }
            refreshRole(it)
            GlideUtil.loadPic(img_head, it?.header ?: "", R.drawable.default_head, R.drawable.default_head)
        })
        // The current token is copied onto each freshly fetched user before it replaces the
        // stored one, so a profile refresh keeps the session token.
        userViewModel.userEntity.observe(this, Observer {
            // A delay of 0 closes the pull-to-refresh header as soon as the fetch returns.
            smart_refresh.finishRefresh(0)
            it?.token = UserClient.getToken()
            it?.let { UserClient.updateUser(it) }
        })
        userViewModel.userEntityError.observe(this, Observer {
            // The false flag ends the refresh in its failed state, so the header does not stay
            // open after an error.
            smart_refresh.finishRefresh(0, false)
        })
        // Only a signed-in user is fetched on first display; a signed-out user keeps the blank
        // state.
        if (UserClient.getUser() != null) {
            userViewModel.doUserInfo()
        }
        smart_refresh.setOnRefreshListener {
            if (UserClient.getUser() != null) {
                userViewModel.doUserInfo()
            } else {
                // There is nothing to load when signed out, so the header is just closed after 500
                // ms.
                smart_refresh.finishRefresh(500)
            }
        }

        // throttleFirst passes the first tap and drops any more taps within 1.5 seconds, so a
        // quick double tap opens one screen, not two. Every RxView handler below uses the same
        // guard.
        RxView.clicks(cos_hand)
                .throttleFirst(1500, TimeUnit.MILLISECONDS)
                .subscribe {
                    if (UserClient.getUser() == null) {
                        // In this handler the analytics event is logged only on the signed-out
                        // path.
                        MobileEvent.onEvent("me_login")
                        LoginActivity.start(mContext)
                        return@subscribe
                    }
                    activity?.let {
                        UserInfoFragment.start(it)
                    }
                }

        RxView.clicks(img_setting)
                .throttleFirst(1500, TimeUnit.MILLISECONDS)
                .subscribe {
                    MobileEvent.onEvent("me_setting")
                    activity?.let {
                        SettingFragment.start(it)
                    }
                }

        // This handler and cos_income use the onClick extension instead of the throttled RxView
        // stream.
        cos_coupons.onClick {
            MobileEvent.onEvent("me_coupon")
            if (UserClient.getUser() == null) {
                LoginActivity.start(mContext)
                return@onClick
            }
            activity?.let {
                CouponListFragment.start(it)
            }
        }

        cos_income.onClick {
            MobileEvent.onEvent("me_commission")
            if (UserClient.getUser() == null) {
                LoginActivity.start(mContext)
                return@onClick
            }
            activity?.let {
                IncomeAndOrderFragment.start(it)
            }

        }

        RxView.clicks(view_order_click)
                .throttleFirst(1500, TimeUnit.MILLISECONDS)
                .subscribe {
                    MobileEvent.onEvent("me_order_total")
                    if (UserClient.getUser() == null) {
                        LoginActivity.start(mContext)
                        return@subscribe
                    }
                    activity?.let {
                        MyOrderFragment.start(it)
                    }
                }


        //团长
        RxView.clicks(ll_melee)
                .throttleFirst(1500, TimeUnit.MILLISECONDS)
                .subscribe {
                    if (UserClient.getUser() == null) {
                        MobileEvent.onEvent("me_role_to_tz")
                        LoginActivity.start(mContext)
                        return@subscribe
                    }
                    // Three outcomes follow. With is_regiment "1" and role "1", HeadOrderFragment
                    // opens. With is_regiment "1" and any other role, RoleChangeDialogFragment is
                    // shown. Any other is_regiment opens the APPLY_HEAD page in WebViewFrag with a
                    // fixed title.
                    if (UserClient.getUser().is_regiment == "1") {
                        MobileEvent.onEvent("me_role_be_tz")
                        if (UserClient.getUser().role == "1") {
                            activity?.let {
                                HeadOrderFragment.start(it)
                            }
                        } else {
                            // childFragmentManager attaches the dialog to this fragment rather
                            // than to the activity.
                            RoleChangeDialogFragment().show(childFragmentManager, "RoleChangeDialogFragment")
                        }
                    } else {
                        MobileEvent.onEvent("me_role_to_tz")
                        val param = WebViewFrag.WebViewParam()
                        param.url = DataConfig.H5.APPLY_HEAD
                        param.shouldResetTitle = true
                        param.title = "团长招募令"
                        WebViewFrag.start(mContext, param)
                    }
                }



        //全部
        RxView.clicks(ll_all)
                .throttleFirst(1500, TimeUnit.MILLISECONDS)
                .subscribe {
                    MobileEvent.onEvent("me_order_all")
                    if (UserClient.getUser() == null) {
                        LoginActivity.start(mContext)
                        return@subscribe
                    }
                    activity?.let {
                        // The index passed runs from 0 to 3 across the four rows 全部, 待付款, 待收货 and
                        // 已完成; view_order_click passes no index.
                        MyOrderFragment.start(it, 0)
                    }
                }
        //待付款
        RxView.clicks(ll_wait_pay)
                .throttleFirst(1500, TimeUnit.MILLISECONDS)
                .subscribe {
                    MobileEvent.onEvent("me_order_topay")
                    if (UserClient.getUser() == null) {
                        LoginActivity.start(mContext)
                        return@subscribe
                    }
                    activity?.let {
                        MyOrderFragment.start(it, 1)
                    }

                }
        //待收货
        RxView.clicks(ll_wait_goods)
                .throttleFirst(1500, TimeUnit.MILLISECONDS)
                .subscribe {
                    MobileEvent.onEvent("me_order_dsh")
                    if (UserClient.getUser() == null) {
                        LoginActivity.start(mContext)
                        return@subscribe
                    }
                    activity?.let {
                        MyOrderFragment.start(it, 2)
                    }

                }
        //已完成
        RxView.clicks(ll_complete)
                .throttleFirst(1500, TimeUnit.MILLISECONDS)
                .subscribe {
                    MobileEvent.onEvent("me_order_complete")
                    if (UserClient.getUser() == null) {
                        LoginActivity.start(mContext)
                        return@subscribe
                    }
                    activity?.let {
                        MyOrderFragment.start(it, 3)
                    }
                }
        //收货地址
        ll_receive_address.onClick {
            MobileEvent.onEvent("me_address")
            if (UserClient.getUser() == null) {
                LoginActivity.start(mContext)
                return@onClick
            }
            // This is the only handler that starts its screen from context instead of activity.
            context?.let {
                AddressManagerFrag.start(it)

            }
        }

        //售后
        ll_after_sale.onClick {
            MobileEvent.onEvent("me_service")
            if (UserClient.getUser() == null) {
                LoginActivity.start(mContext)
                return@onClick
            }
            // ACTION_DIAL only opens the dialer with the number filled in, and the user must press
            // call, so no call permission is needed.
            val intent = Intent(Intent.ACTION_DIAL);
            val data = Uri.parse("tel:4000000000");
            intent.setData(data);
            startActivity(intent);
        }

    }

    /**
     * Called from onResume and from the live-data observer. A null user falls into both else
     * branches, which hides tv_label and shows 申请团长.
     */
    private fun refreshRole(userEntity: UserEntity?) {
        //角色标签
        if (userEntity?.role == "1") {
            tv_label.visibility = View.VISIBLE
        } else {
            tv_label.visibility = View.GONE
        }
        //是否是团长
        if (userEntity?.is_regiment == "1") {
            tv_melee.text = "我是团长"
        } else {
            tv_melee.text = "申请团长"
        }
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, so the handler can touch views
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PushEvent?) {
        when (event?.action) {
            "LOGIN_OUT" -> {
                // Only the avatar, name and address are reset here; counts and role widgets are
                // left to the live-data observer and onResume.
                img_head.setImageResource(R.drawable.default_head)
                tv_name.text = ""
                tv_address.text = ""
            }
            "WITHDRAW_SUCCESS" -> {
                // Fetches the user again after a withdrawal, so the new brokerage reaches
                // tv_income_count through the observers set up in init.
                userViewModel.doUserInfo()
            }
        }
    }


    /**
     * Showing or hiding a fragment this way does not trigger onResume, so the status bar style is
     * set again each time this fragment is un-hidden; a null mContext means it is detached.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (mContext == null) return
        if (!hidden) {
            StatusBar.setStatusBar(mContext, false)
        }
    }
}
