/*
 * Shows the user's commission balance, frozen amount and a today/yesterday income breakdown, and
 * starts withdrawal, which needs a bound WeChat account. Balance data comes from
 * commissionViewModel.doBaseCommission: on the first load, on pull-to-refresh and after a
 * WITHDRAW_SUCCESS event. The results reach the views only through the commissionData and
 * commissionError observers. Binding runs in steps: a confirm dialog, then ThirdLoginUtil.loginWX,
 * then a "WX_CODE" PushEvent handled in onEventWx, then doUserInfoBindWX, whose result observer
 * updates the cached user and opens SecurityVerificationFragment. The isToday flag is shared state
 * that decides which entity fields initTodayData renders.
 */
package com.ralrora.agriculture.ui.user.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.anroid.base.SimpleFrag
import com.android.util.ext.ToastUtil
import com.blankj.utilcode.util.SpanUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.ralrora.agriculture.R
import com.ralrora.agriculture.common.event.PushEvent
import com.ralrora.agriculture.common.ui.AlertDialogView
import com.ralrora.agriculture.service.DataConfig
import com.ralrora.agriculture.service.user.UserClient
import com.ralrora.agriculture.service.user.entity.CommissionEntity
import com.ralrora.agriculture.ui.login.viewModel.UserViewModel
import com.ralrora.agriculture.ui.main.MainActivity
import com.ralrora.agriculture.ui.main.fragment.WebViewFrag
import com.ralrora.agriculture.ui.order.helper.WXHelper
import com.ralrora.agriculture.ui.user.viewModel.CommissionViewModel
import com.ralrora.agriculture.util.ThirdLoginUtil
import com.ralrora.agriculture.util.analysis.MobileEvent
import com.ralrora.agriculture.util.ext.onClick

import common.widget.dialog.loading.LoadingDialog

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CommissionFragment : SimpleFrag() {

    /**
     * Shown just before the WeChat login starts and dismissed in onEventWx for every "WX_CODE"
     * outcome, so it stays up while the user is away in WeChat.
     */
    internal val loadingDialog: LoadingDialog by lazy { LoadingDialog(activity, "微信跳转中...", true) }

    /**
     * ViewModelProviders.of(this) scopes both view models to this fragment. commissionData.value
     * then serves as the last loaded entity for tab switches and the withdrawal amount.
     */
    private val userViewModel: UserViewModel by lazy {
        ViewModelProviders.of(this).get(UserViewModel::class.java)
    }

    internal val commissionViewModel: CommissionViewModel by lazy {
        ViewModelProviders.of(this).get(CommissionViewModel::class.java)
    }

    /**
     * Starts true to match the selectToday call in init. Only the tab click handlers change it.
     */
    private var isToday: Boolean = true

    override fun init(savedInstanceState: Bundle?) {
        // These are the action names that onEventWx checks with containsAction before reacting to
        // a PushEvent.
        addAction("WX_CODE")
        addAction("WITHDRAW_SUCCESS")
        with(userViewModel) {
            userBindWXMsg.observe(this@CommissionFragment, Observer {
                // Copies header, nickname and sex from the bind response into the stored user and
                // marks binded_wechat as "1". The next withdrawal tap then passes the check at the
                // tvReflect handler and goes straight to verification.
                UserClient.getUser().run {
                    header = it?.header
                    nickname = it?.nickname
                    sex = it?.sex
                    binded_wechat = "1"
                    UserClient.updateUser(this)
                }
                showToastShort("微信账户绑定成功，即将进入安全验证")
                // The amount passed on is the last loaded brokerage, or "0" if no commission data
                // has arrived yet.
                activity?.let { context ->
                    SecurityVerificationFragment.start(context, commissionViewModel.commissionData.value?.brokerage ?: "0")
                }
            })
            userBindWXMsgError.observe(this@CommissionFragment, Observer {
                showToastShort(it?.alert ?: "绑定失败，请重新绑定")
            })
        }
        with(commissionViewModel) {
            commissionData.observe(this@CommissionFragment, Observer {
                // Ends the pull-to-refresh animation with no delay. The error observer passes
                // false so the refresh shows as failed.
                requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh).finishRefresh(0)
                requireView().findViewById<TextView>(R.id.tv_reflect_money).text = ("￥${it?.brokerage ?: "0"}")
                requireView().findViewById<TextView>(R.id.tv_freeze_money).text = ("冻结金额：￥${it?.freeze_brokerage ?: "0"}")
                // Re-renders the breakdown for whichever tab is currently selected, so a refresh
                // on the yesterday tab keeps showing yesterday's figures.
                initTodayData(it)
            })
            commissionError.observe(this@CommissionFragment, Observer {
                requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh).finishRefresh(0,false)
                showToastShort(it?.alert)
            })
        }
        // Starts the first load; selectToday keeps the tab highlight in line with isToday being
        // true.
        commissionViewModel.doBaseCommission()
        selectToday()
        val imgBack = requireView().findViewById<ImageView>(R.id.img_back)
        imgBack.onClick {
            finish()
        }
        val tvReflect = requireView().findViewById<TextView>(R.id.tv_reflect)
        tvReflect.onClick {
            MobileEvent.onEvent("income_withdrawal")
            // A missing user or a null field counts as "0", meaning unbound, so the binding dialog
            // is shown.
            val bindedWeChat = UserClient.getUser()?.binded_wechat ?: "0"
            if (bindedWeChat == "1") {
                activity?.let {
                    SecurityVerificationFragment.start(it, commissionViewModel.commissionData.value?.brokerage
                            ?: "0")
                }
            } else {
                activity?.let {context ->
                    with(AlertDialogView(context)) {
                        setTitle("提示")
                        setContent("你没有绑定微信，无法提现，确认去绑定吗？")
                        setLeftBtn("取消", View.OnClickListener {
                            dismiss()
                        })
                        setRightBtn("确定", View.OnClickListener {
                            dismiss()
                            // The install check runs before loadingDialog.show(), so no loading
                            // dialog is left open when WeChat is absent.
                            if (!WXHelper.isWeiXinInstalled()) {
                                ToastUtil.show("未安装微信")
                                return@OnClickListener
                            }
                            loadingDialog.show()
                            activity?.let{mAct ->
                                ThirdLoginUtil.loginWX(mAct)
                            }
                        })
                        show()
                    }
                }

            }
        }
        val tvToday = requireView().findViewById<TextView>(R.id.tv_today)
        tvToday.onClick {
            MobileEvent.onEvent("income_tab_today")
            isToday = true
            selectToday()
            // Re-renders from the cached entity without a network call. If nothing has loaded yet,
            // every figure shows "0".
            initTodayData(commissionViewModel.commissionData.value)
        }
        val tvYesterday = requireView().findViewById<TextView>(R.id.tv_yesterday)
        tvYesterday.onClick {
            MobileEvent.onEvent("income_tab_yesterday")
            isToday = false
            selectYesterday()
            initTodayData(commissionViewModel.commissionData.value)
        }
        requireView().findViewById<TextView>(R.id.add_pull_new_income).onClick {
            MobileEvent.onEvent("income_lx")
            WebViewFrag.start(mContext, WebViewFrag.WebViewParam().apply {
                url = DataConfig.H5.INVITE
                shouldResetTitle = true
                title = "奖励无上限 邀请得奖励"
            })
        }
        requireView().findViewById<TextView>(R.id.add_commission_income).onClick {
            MobileEvent.onEvent("income_increment")
            activity?.let {context ->
                with(AlertDialogView(context)) {
                    setTitle("提示")
                    setContent("确定去首页分享商品拿佣金吗？，点击确定跳转首页")
                    setLeftBtn("取消", View.OnClickListener {
                        dismiss()
                    })
                    setRightBtn("确定", View.OnClickListener {
                        dismiss()
                        activity?.let {
                            MainActivity.start(it)
                        }
                    })
                    show()
                }
            }
        }
        // The refreshed data comes back through the commissionData or commissionError observer,
        // which also stop the refresh indicator.
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh).setOnRefreshListener { commissionViewModel.doBaseCommission() }
    }

    override fun getLayoutId(): Int {
        return R.layout.commission_fragment
    }

    /**
     * Picks the today_ or yesterday_ fields based on isToday and falls back to "0" for a null
     * entity or field. For example, today_brokerage_invite "12.5" renders as a "￥" span at size 14
     * followed by "12.5" at size 20.
     */
    private fun initTodayData(entity: CommissionEntity?) {
        if (isToday) {
            requireView().findViewById<TextView>(R.id.tv_income_money).text = ("￥${entity?.today_brokerage ?: "0"}")
            requireView().findViewById<TextView>(R.id.tv_pull_new_count).text =
                    (SpanUtils().append("￥").setFontSize(14, true).append(entity?.today_brokerage_invite ?: "0").setFontSize(20, true).create())
            requireView().findViewById<TextView>(R.id.tv_commission_count).text =
                    (SpanUtils().append("￥").setFontSize(14, true).append(entity?.today_brokerage_goods ?: "0").setFontSize(20, true).create())
        } else {
            requireView().findViewById<TextView>(R.id.tv_income_money).text = ("￥${entity?.yesterday_brokerage ?: "0"}")
            requireView().findViewById<TextView>(R.id.tv_pull_new_count).text =
                    (SpanUtils().append("￥").setFontSize(14, true).append(entity?.yesterday_brokerage_invite ?: "0").setFontSize(20, true).create())
            requireView().findViewById<TextView>(R.id.tv_commission_count).text =
                    (SpanUtils().append("￥").setFontSize(14, true).append(entity?.yesterday_brokerage_goods ?: "0").setFontSize(20, true).create())
        }
    }

    /**
     * Only toggles the selected state of the two tab views; callers must set isToday and re-render
     * themselves.
     */
    private fun selectYesterday() {
        requireView().findViewById<TextView>(R.id.tv_today).isSelected = (false)
        requireView().findViewById<TextView>(R.id.tv_yesterday).isSelected = (true)
    }

    private fun selectToday() {
        requireView().findViewById<TextView>(R.id.tv_today).isSelected = (true)
        requireView().findViewById<TextView>(R.id.tv_yesterday).isSelected = (false)
    }

    /**
     * Delivered on the main thread, so it can touch loadingDialog and the view models directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventWx(event: PushEvent?) {
        if (containsAction(event?.action)) {
            when (event?.action) {
                "WX_CODE" -> {
                    // "0" and "1" only close the dialog; any other value is bound as the WeChat code
                    when (event?.data.toString()) {
                        "1" -> {
                            loadingDialog.dismiss()
                            return
                        }
                        "0" -> {
                            loadingDialog.dismiss()
                            return
                        }
                    }
                    // Any other value is sent for binding. Success or failure arrives later
                    // through the userBindWXMsg or userBindWXMsgError observer registered in init.
                    userViewModel.doUserInfoBindWX(event?.data.toString())
                    loadingDialog.dismiss()
                }
                "WITHDRAW_SUCCESS" -> {
                    // Reloads the balance after a withdrawal so the available and frozen amounts
                    // reflect it.
                    commissionViewModel.doBaseCommission()
                }
            }
        }
    }
}
