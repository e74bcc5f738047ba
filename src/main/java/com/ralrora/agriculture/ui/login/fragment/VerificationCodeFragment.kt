/*
 * A login screen that signs a user in with a code sent to their phone, or with a WeChat login
 * instead. On start, `init` wires the view model's result streams to the views, then requests a
 * code for `phone` at once. Code sends drive a 60-second countdown, and code and WeChat results
 * save the user and finish the screen. WeChat results come back as `PushEvent`s on EventBus, and
 * `onEvent` hands them to the view model. Any success also posts `LOGIN_SUCCESS`, which other open
 * login screens receive so that they can close too.
 */
package com.ralrora.agriculture.ui.login.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.android.util.ext.SoftInputUtil
import com.anroid.base.SimpleFrag
import com.blankj.utilcode.util.SpanUtils
import com.ralrora.agriculture.R
import com.ralrora.agriculture.common.Constant
import com.ralrora.agriculture.common.event.PushEvent
import com.ralrora.agriculture.service.user.UserClient
import com.ralrora.agriculture.service.user.entity.UserEntity
import com.ralrora.agriculture.ui.login.viewModel.UserViewModel
import com.ralrora.agriculture.ui.main.fragment.WebViewFrag
import com.ralrora.agriculture.util.ThirdLoginUtil
import com.ralrora.agriculture.util.analysis.MobileEvent
import com.ralrora.agriculture.util.ext.onClick

import common.widget.dialog.loading.LoadingDialog

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VerificationCodeFragment : SimpleFrag() {//验证码登录
    private val loadingDialog by lazy { LoadingDialog(context, "跳转中...") }
    /**
     * Runs for 60 seconds and ticks every second; it is created on first use and restarted after
     * every code send that succeeds.
     */
    private val countDownTimer by lazy {
        object : CountDownTimer(60 * 1000, 1 * 1000) {
            override fun onFinish() {
                findViewById<TextView>(R.id.tv_countdown).setTextColor(getColor(R.color.high_light_color))
                findViewById<TextView>(R.id.tv_countdown).text = "收不到验证码点这里"
                findViewById<TextView>(R.id.tv_countdown).isEnabled = true
            }

            override fun onTick(millisUntilFinished: Long) {
                findViewById<TextView>(R.id.tv_countdown).setTextColor(getColor(R.color.hint_color))
                // Integer division rounds down, so 42999 ms left shows as "42S".
                findViewById<TextView>(R.id.tv_countdown).text = "${millisUntilFinished / 1000}S后重新获取验证码"
                findViewById<TextView>(R.id.tv_countdown).isEnabled = false
            }

        }
    }
    /**
     * The view model is scoped to this fragment, so its streams and pending requests belong to
     * this screen.
     */
    private val userViewModel by lazy { ViewModelProviders.of(this).get(UserViewModel::class.java) }
    /**
     * Must be set before `init` runs, because `init` sends the first code to this number right
     * away.
     */
    var phone: String = ""
    var hasPassword: Boolean = false
    override fun init(savedInstanceState: Bundle?) {
        SoftInputUtil.hideSoftInput(findViewById<EditText>(R.id.et_code), activity)
        // Only actions registered here pass the `containsAction` check in `onEvent`.
        addAction("WX_CODE")
        addAction("LOGIN_SUCCESS")
        userViewModel.wxUserEntityError.observe(this, Observer {
            showToastShort(it?.alert)
        })
        userViewModel.wxUserEntity.observe(this, Observer {
            // A WeChat account with no bound mobile is sent to phone binding with its token, and
            // no user is saved.
            if (it?.setLogin?.mobile.isNullOrBlank()) {
                activity?.apply {
                    it?.setLogin?.token?.let { token ->
                        BindPhoneFragment.wxBindStart(this, token)
                    }
                }
                return@Observer
            }
            // Each missing field is stored as an empty string, never null.
            UserClient.saveLoginUser(UserEntity().also { user ->
                user._id = it?.setLogin?._id ?: ""
                user.token = it?.setLogin?.token ?: ""
                user.header = it?.setLogin?.header ?: ""
                user.nickname = it?.setLogin?.nickname ?: ""
                user.sex = it?.setLogin?.sex ?: ""
                user.mobile = it?.setLogin?.mobile ?: ""
                user.birthday = it?.setLogin?.birthday ?: ""
                user.address = it?.setLogin?.address ?: ""
                user.seted_password = it?.setLogin?.seted_password ?: ""
                user.binded_wechat = it?.setLogin?.binded_wechat ?: ""
            })
            // Posting `LOGIN_SUCCESS` lets every subscriber that registered this action close, as
            // `onEvent` does here.
            EventBus.getDefault().post(PushEvent("LOGIN_SUCCESS"))
            finish()
        })
        userViewModel.userEntity.observe(this, Observer {
            if (it != null) {
                UserClient.saveLoginUser(it)
                EventBus.getDefault().post(PushEvent("LOGIN_SUCCESS"))
                finish()
                showToastShort("登录成功")
            }
        })
        userViewModel.userEntityError.observe(this, Observer {
            showToastShort(it?.alert)
        })
        // The countdown starts only after the server confirms the send. A failure instead
        // re-enables the link with a retry message, and the server message is shown either way.
        userViewModel.sendCodeMsg.observe(this, Observer {
            if (it?.status == true) {
                countDownTimer.start()
            } else {
                findViewById<TextView>(R.id.tv_countdown).setTextColor(getColor(R.color.high_light_color))
                findViewById<TextView>(R.id.tv_countdown).text = "发送失败，点击重新获取"
                findViewById<TextView>(R.id.tv_countdown).isEnabled = true
            }
            showToastShort(it?.msg)
        })
        // Runs on every `init`, so recreating the view sends another code.
        userViewModel.doSendCodeLoginOrRegister(phone)
        findViewById<EditText>(R.id.et_code).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The button is disabled only for empty input; the exact length is checked on
                // click.
                findViewById<TextView>(R.id.tv_login).isEnabled = s == null || s.isNotEmpty()
            }

        })
        findViewById<ImageView>(R.id.img_back).onClick {
            close()
        }
        findViewById<TextView>(R.id.tv_login).onClick {
            MobileEvent.onEvent("login_code_login")
            // For example, a 5-character entry shows the toast and sends no request.
            if (findViewById<EditText>(R.id.et_code).text.length != 6) {
                showToastShort("请输入收到的6位验证码")
                return@onClick
            }
            userViewModel.doLoginOrRegisterByCode(phone, findViewById<EditText>(R.id.et_code).text.toString())
        }
        findViewById<ImageView>(R.id.img_wx_login).onClick {
            activity?.apply {
                ThirdLoginUtil.loginWX(this)
                // The dialog stays up until a `WX_CODE` event arrives and dismisses it.
                loadingDialog.show()
            }
        }
        findViewById<TextView>(R.id.tv_countdown).onClick {
            try {
                userViewModel.doSendCodeLoginOrRegister(phone)
                // Cancelling stops the old countdown; the send observer starts it again from 60
                // only if the new send succeeds.
                countDownTimer.cancel()
            } catch (e: Exception) {
            }
        }
        findViewById<TextView>(R.id.tv_agreement).text = SpanUtils()
                .append("登录即代表您同意")
                .setForegroundColor(getColor(R.color.secondary_color))
                .append("《示例农场用户协议》")
                .setForegroundColor(getColor(R.color.high_light_color))
                .create()
        findViewById<TextView>(R.id.tv_agreement).onClick {
            val param = WebViewFrag.WebViewParam()
            param.url = Constant.SERVICE_AGREEMENT
            param.shouldResetTitle = true
            param.title = "示例农场用户协议"
            WebViewFrag.start(mContext, param)
        }
    }

    /**
     * Delivered on the main thread, so the handler can touch views and the dialog directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PushEvent?) {
        if (!containsAction(event?.action)) {
            return
        }
        when (event?.action) {
            "WX_CODE" -> {
                // The data values "0" and "1" only close the dialog; any other value is passed to
                // the view model as the WeChat code.
                when (event?.data.toString()) {
                    "0" -> {
                        loadingDialog.dismiss()
                        return
                    }
                    "1" -> {
                        loadingDialog.dismiss()
                        return
                    }
                }
                // Only the screen on top makes the login call, so a single event does not log in
                // twice when several of these screens are stacked.
                if (getTopFragment() is VerificationCodeFragment) {
                    userViewModel.doWXLogin(event?.data.toString())
                }
                loadingDialog.dismiss()
            }
            "LOGIN_SUCCESS" -> {
                finish()
            }
        }

    }

    /**
     * Cancelling here stops ticks from updating a countdown view that no longer exists.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        countDownTimer.cancel()
    }

    override fun getLayoutId(): Int {
        return R.layout.verification_code_fragment
    }
}
