/*
 * Verifies the user by SMS code before a withdrawal. It sends a code as soon as it opens, shows a
 * 60-second resend countdown, and submits a 6-digit entry through CommissionViewModel. On success
 * it opens ReflectFragment with the code and the amount string passed in the arguments. The
 * countdown timer is shared by the send-result observer, the resend button and onDestroyView. The
 * fragment finishes itself when a PushEvent carrying the withdraw-success action arrives.
 */
package com.ralrora.agriculture.ui.user.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher

import com.android.util.ext.SoftInputUtil
import com.anroid.base.SimpleFrag
import com.anroid.base.SimpleFragAct
import com.anroid.base.ui.StatusBar
import com.ralrora.agriculture.R
import com.ralrora.agriculture.common.event.PushEvent
import com.ralrora.agriculture.service.user.UserClient
import com.ralrora.agriculture.ui.user.viewModel.CommissionViewModel
import com.ralrora.agriculture.util.analysis.MobileEvent
import com.ralrora.agriculture.util.ext.onClick
import kotlinx.android.synthetic.main.security_verification_fragment.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SecurityVerificationFragment : SimpleFrag() {

    companion object {
        private const val EXTRA_ENABLE_MONEY = "EXTRA_ENABLE_MONEY"
        private const val ACTION_WITHDRAW_SUCCESS = "WITHDRAW_SUCCESS"

        fun start(context: Context, brokerage: String) {
            val bundle = Bundle()
            bundle.putString(EXTRA_ENABLE_MONEY, brokerage)
            SimpleFragAct.start(
                context, SimpleFragAct.SimpleFragParam(
                    "安全验证",
                    SecurityVerificationFragment::class.java,
                    bundle
                )
            )
        }
    }

    private val commissionViewModel by lazy {
        ViewModelProviders.of(this).get(CommissionViewModel::class.java)
    }

    // 60-second countdown before the code can be requested again
    private val countDownTimer by lazy {
        // Runs 60000 ms with a tick every 1000 ms, keeping the button disabled the whole time.
        // Each tick shows the whole seconds left, so 59400 ms becomes "59S". onFinish enables the
        // button again.
        object : CountDownTimer(1000 * 60, 1000) {
            override fun onFinish() {
                tv_send_code.setTextColor(getColor(R.color.high_light_color))
                tv_send_code.text = "获取验证码"
                tv_send_code.isEnabled = true
            }

            override fun onTick(millisUntilFinished: Long) {
                tv_send_code.setTextColor(getColor(R.color.secondary_color))
                tv_send_code.text = "${millisUntilFinished / 1000}S"
                tv_send_code.isEnabled = false
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.security_verification_fragment
    }

    override fun init(savedInstanceState: Bundle?) {
        StatusBar.setStatusBar(mContext, false, titleBar)
        SoftInputUtil.hideSoftInput(activity)
        addAction(ACTION_WITHDRAW_SUCCESS)
        // The message is shown as a toast whatever the outcome. Only a status of true starts the
        // countdown, so a failed send leaves the button usable.
        commissionViewModel.sendCodeData.observe(this, Observer {
            showToastShort(it?.msg)
            if (it?.status == true) {
                countDownTimer.start()
                tv_send_code.isEnabled = false
            }
        })
        commissionViewModel.securityVerificationData.observe(this, Observer {
            if (it?.status == true) {
                // The code is read from et_code when the result arrives, not when it was
                // submitted. If the fragment has no activity, nothing happens.
                ReflectFragment.start(activity ?: return@Observer, et_code.text.toString(),arguments?.getString(EXTRA_ENABLE_MONEY)?:"0")
            } else {
                showToastShort(it?.msg)
            }
        })
        tv_phone_content.text = UserClient.getUser()?.mobile ?: ""
        // The first code is requested automatically, without the blank-phone check that the resend
        // button applies.
        commissionViewModel.doSendMessage()
        et_code.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // This only requires non-empty input. The exact length is checked when the user
                // taps confirm.
                tv_ensure.isEnabled = s == null || s.isNotEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        tv_send_code.onClick {
            MobileEvent.onEvent("withdrawal_code")
            // A blank number, for example when there is no user or no mobile, means no code is
            // requested.
            if (tv_phone_content.text.isNullOrBlank()) {
                return@onClick
            }
            try {
                showToastShort("发送安全验证的验证码")
                // Stops any running countdown. It restarts only if the new send reports success.
                countDownTimer.cancel()
                commissionViewModel.doSendMessage()
            } catch (e: Exception) {

            }
        }
        tv_ensure.onClick {
            MobileEvent.onEvent("withdrawal_code_check")
            // The code must be exactly 6 characters before it is submitted for verification.
            if (et_code.length() == 6) {
                commissionViewModel.doSecurityVerification(et_code.text.toString())
            } else {
                showToastShort("请输入你收到的6位验证码")
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling here stops later ticks from updating the destroyed views.
        countDownTimer.cancel()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventWx(event: PushEvent?) {
        // Only actions accepted by containsAction are handled, and the withdraw-success action
        // closes the page.
        if (containsAction(event?.getAction())) {
            when (event?.getAction()) {
                ACTION_WITHDRAW_SUCCESS -> finish()
            }
        }
    }
}
