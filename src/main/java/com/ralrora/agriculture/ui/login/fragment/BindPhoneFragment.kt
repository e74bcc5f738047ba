/*
 * Lets a user bind a phone number in one of two modes: a plain mode opened by start, or a
 * WeChat-bind mode opened by wxBindStart, which also stores a token in the arguments. The
 * send-code button asks UserViewModel for a code, and the bindSendCodeMsg observer either starts a
 * 60-second countdown or re-enables the button. The bind button first checks the phone number and
 * the code. In WeChat mode it then calls doBindPhone, and the user result is saved before
 * LOGIN_SUCCESS is posted. In plain mode it skips the server, posts BIND_PHONE and closes. Two
 * text watchers keep the bind button enabled only while both fields hold text.
 */
package com.ralrora.agriculture.ui.login.fragment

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
import com.ralrora.agriculture.ui.login.viewModel.UserViewModel
import com.ralrora.agriculture.util.analysis.MobileEvent
import com.ralrora.agriculture.util.ext.onClick

import kotlinx.android.synthetic.main.bind_phone_fragment.*

import org.greenrobot.eventbus.EventBus

class BindPhoneFragment : SimpleFrag() {

    companion object {
        private const val WX_BIND = "WX_BIND"
        private const val WX_TOKEN = "WX_TOKEN"

        /**
         * Opens with no arguments, so isFromWxBind reads false and wxToken is never used.
         */
        fun start(context: Context) = SimpleFragAct.start(context, SimpleFragAct.SimpleFragParam("绑定手机", BindPhoneFragment::class.java))

        fun wxBindStart(context: Context, token: String) {
            val bundle = Bundle().apply {
                putBoolean(WX_BIND, true)
                putString(WX_TOKEN, token)
            }
            SimpleFragAct.start(context, SimpleFragAct.SimpleFragParam("绑定手机", BindPhoneFragment::class.java, bundle))
        }
    }

    /**
     * Reads false both when the key is absent and when there are no arguments at all. Only
     * wxBindStart sets it to true.
     */
    private val isFromWxBind: Boolean by lazy { arguments?.getBoolean(WX_BIND) ?: false }
    private val wxToken: String by lazy { arguments?.getString(WX_TOKEN) ?: "" }

    override fun init(savedInstanceState: Bundle?) {

        // A true status starts the resend countdown. A false status or a null result restores the
        // button so the user can try again, and the message is shown as a toast in every case.
        userViewModel.bindSendCodeMsg.observe(this, Observer { passwordResult ->
            if (passwordResult?.status == true) {
                countDownTimer.start()
            } else {
                tv_send_code.setTextColor(getColor(R.color.high_light_color))
                tv_send_code.text = "获取验证码"
                tv_send_code.isEnabled = true
            }
            showToastShort(passwordResult?.msg)
        })

        // A null entity is ignored. A non-null one is stored as the logged-in user, and
        // LOGIN_SUCCESS is posted so LoginActivity finishes too. Then this screen finishes.
        userViewModel.userEntity.observe(this, Observer {
            it?.run {
                UserClient.saveLoginUser(this)
                EventBus.getDefault().post(PushEvent("LOGIN_SUCCESS"))
                finish()
                showToastShort("绑定成功")
            }
        })

        userViewModel.userEntityError.observe(this, Observer {
            showToastShort(it?.alert ?: "绑定失败，请重新绑定")
        })

        if (!isFromWxBind) tv_phone_content.setText("13000000000")
        titleBar.setBackgroundColor(getColor(R.color.high_light_color))
        titleBar.setTitleTextColor(R.color.white)
        titleBar.setLeftBtnWhiteColor()
        StatusBar.setStatusBar(mContext, false, titleBar)

        // Each watcher checks its own new text plus the other field's length. For example, a code
        // of "1234" with an empty phone field keeps the bind button disabled.
        et_code.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                tv_bind_phone.isEnabled = !(s?.isEmpty() == true || tv_phone_content.length() == 0)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        tv_phone_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                tv_bind_phone.isEnabled = !(s?.isEmpty() == true || et_code.length() == 0)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // A blank phone number only shows a toast, and no request is sent.
        tv_send_code.onClick {
            MobileEvent.onEvent("bd_get_code")
            if (tv_phone_content.text.isNullOrBlank()) {
                showToastShort("请输入手机号...")
            } else {
                try {
                    userViewModel.doSendBindCode(tv_phone_content.text.toString())
                    countDownTimer.cancel()
                } catch (e: Exception) {
                }
            }
        }

        tv_bind_phone.onClick {
            MobileEvent.onEvent("bd_login_btn")
            if (tv_phone_content.text.isNullOrBlank()) {
                showToastShort("请输入手机号...")
                return@onClick
            }
            // A non-empty number that is not 11 characters long, such as 10 digits, returns here
            // without any toast.
            if (tv_phone_content.length() != 11) return@onClick
            if (et_code.text.isNullOrBlank()) {
                showToastShort("请输入验证码...")
                return@onClick
            }
            SoftInputUtil.hideSoftInput(activity)
            // In WeChat mode the result arrives through the userEntity and userEntityError
            // observers registered above.
            if (isFromWxBind) {
                userViewModel.doBindPhone(tv_phone_content.text.toString(), et_code.text.toString(), wxToken)
            } else {
                EventBus.getDefault().post(PushEvent("BIND_PHONE", true))
                close()
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.bind_phone_fragment

    /**
     * Created lazily on first access, which is inside init when the observers are attached.
     */
    private val userViewModel: UserViewModel by lazy {
        ViewModelProviders.of(this).get(UserViewModel::class.java)
    }

    // 60-second resend countdown for the verification code button
    private val countDownTimer by lazy {
        // Ticks every 1000 ms over 60000 ms. onTick shows whole seconds by integer division, so
        // 42300 ms shows "42S", and the button stays disabled until onFinish restores it.
        object : CountDownTimer(60 * 1000, 1000) {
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

    override fun onDestroyView() {
        super.onDestroyView()
        // The timer callbacks write to tv_send_code, so the timer is stopped once the view is
        // gone.
        countDownTimer.cancel()
    }
}
