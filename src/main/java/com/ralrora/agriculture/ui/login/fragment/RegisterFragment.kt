/*
 * Drives the verification-code step of login or registration for the phone number passed in the
 * arguments. On init it wires LiveData observers on UserViewModel, requests a code at once, and
 * lets the user submit a six-digit code or ask for a new one. A successful send starts a 60-second
 * countdown that keeps the resend label disabled, while a failed send re-enables the label right
 * away. A returned user is saved and a LOGIN_SUCCESS PushEvent is posted over EventBus, and both
 * that observer and the event subscriber close the screen.
 */
package com.ralrora.agriculture.ui.login.fragment

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher

import com.android.util.ext.SoftInputUtil
import com.anroid.base.SimpleFrag
import com.blankj.utilcode.util.SpanUtils
import com.ralrora.agriculture.R
import com.ralrora.agriculture.common.Constant
import com.ralrora.agriculture.common.event.PushEvent
import com.ralrora.agriculture.service.user.UserClient
import com.ralrora.agriculture.ui.login.viewModel.UserViewModel
import com.ralrora.agriculture.ui.main.fragment.WebViewFrag
import com.ralrora.agriculture.util.analysis.MobileEvent
import com.ralrora.agriculture.util.ext.onClick

import kotlinx.android.synthetic.main.register_fragment.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RegisterFragment : SimpleFrag() {


    companion object {
        const val EXTRA_PHONE = "EXTRA_PHONE"
    }


    /**
     * Falls back to an empty string when the arguments or the EXTRA_PHONE entry are absent, so
     * later calls always get a non-null value.
     */
    private val phone by lazy {
        arguments?.getString(EXTRA_PHONE) ?: ""
    }

    private val userViewModel by lazy { ViewModelProviders.of(this)[UserViewModel::class.java] }

    /**
     * Counts 60 000 ms down in 1 000 ms steps. It is created lazily, so one instance is restarted
     * by each successful send and cancelled on resend and in onDestroyView.
     */
    private val countDownTimer by lazy {
        object : CountDownTimer(60 * 1000, 1000) {
            @SuppressLint("SetTextI18n")
            override fun onFinish() {
                tv_countdown.setTextColor(getColor(R.color.high_light_color))
                tv_countdown.text = "收不到验证码点这里"
                tv_countdown.isEnabled = true
            }

            @SuppressLint("SetTextI18n")
            override fun onTick(millisUntilFinished: Long) {
                tv_countdown.setTextColor(getColor(R.color.secondary_color))
                // Integer division truncates, so 59 400 ms left shows 59.
                tv_countdown.text = "${millisUntilFinished / 1000}S后重新获取验证码"
                tv_countdown.isEnabled = false
            }
        }


    }

    @SuppressLint("SetTextI18n")
    override fun init(savedInstanceState: Bundle?) {
        addAction("LOGIN_SUCCESS")
        SoftInputUtil.hideSoftInput(et_code, activity)

        // Acts on a non-null user only. It saves the user, then broadcasts LOGIN_SUCCESS so any
        // subscriber, this fragment's onEvent included, reacts, and then finishes.
        userViewModel.userEntity.observe(this@RegisterFragment, Observer {
            it?.run {
                UserClient.saveLoginUser(this)
                EventBus.getDefault().post(PushEvent("LOGIN_SUCCESS"))
                finish()
            }
        })
        userViewModel.userEntityError.observe(this@RegisterFragment, Observer {
            showToastShort(it?.alert)
        })
        // The countdown starts only here, after the view model reports status true. On a false or
        // null result the label is re-enabled at once so the user can retry.
        userViewModel.sendCodeMsg.observe(this@RegisterFragment, Observer {
            if (it?.status == true) {
                countDownTimer.start()
            } else {
                tv_countdown.setTextColor(getColor(R.color.high_light_color))
                tv_countdown.text = "发送失败，点击重新获取"
                tv_countdown.isEnabled = true
            }
            showToastShort(it?.msg)

        })



        et_code.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Enables the button for any non-empty input, and the click handler checks for an
                // exact length of six.
                tv_next.isEnabled = s == null || s.isNotEmpty()

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        userViewModel.doSendCodeLoginOrRegister(phone)
        // Shows the number in 3-4-4 groups, so 13800001111 becomes 138 0000 1111. An empty phone
        // shows only the prefix.
        tv_description.text = "验证码已发送至+86${if (phone.isNullOrEmpty()) "" else " ${
        phone.subSequence(
                0,
                3
        )
        } ${phone.subSequence(3, 7)} ${phone.subSequence(7, 11)}"}"
        tv_next.onClick {
            MobileEvent.onEvent("login_code_next")


            if (et_code.text.length != 6) {
                showToastShort("请输入收到的6位验证码")
            } else {

                userViewModel.doLoginOrRegisterByCode(phone, et_code.text.toString())


            }
        }

        // The label can be clicked only after the countdown finishes or a send fails, because
        // onTick disables it. The next state comes from the sendCodeMsg observer.
        tv_countdown.onClick {
            MobileEvent.onEvent("login_code_misscode")
            try {
                userViewModel.doSendCodeLoginOrRegister(phone)
                countDownTimer.cancel()
            } catch (e: Exception) {
            }
        }
        tv_agreement.text = SpanUtils().append("登录即代表您同意")
                .setForegroundColor(getColor(R.color.secondary_color))
                .append("《九本鲜生用户协议》")
                .setForegroundColor(Color.parseColor("#16bc2e"))
                .create()

        // Opens the agreement page in WebViewFrag, using the URL from Constant and a fixed title.
        tv_agreement.onClick {

            val arg = WebViewFrag.WebViewParam()
            arg.url = Constant.SERVICE_AGREEMENT
            arg.shouldResetTitle = true
            arg.title = "九本鲜生用户协议"
            WebViewFrag.start(mContext, arg)
        }

        img_back.onClick {
            pop()
        }

    }

    /**
     * Runs on the main thread and closes the screen whenever a LOGIN_SUCCESS PushEvent arrives,
     * including the one this fragment posts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PushEvent) {
        if (TextUtils.equals(event.action, "LOGIN_SUCCESS")) {
            finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.register_fragment
    }

    /**
     * Cancelling here keeps onTick and onFinish from writing to tv_countdown after the view is
     * torn down.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        countDownTimer.cancel()
    }
}
