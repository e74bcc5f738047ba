/*
 * Drives the phone-number login screen: the next button checks the entered number through
 * UserViewModel, and the result routes to either the verification-code screen or registration.
 * WeChat login runs as a second path. ThirdLoginUtil starts it and shows a loading dialog, then a
 * "WX_CODE" PushEvent arrives on EventBus and its code is passed to doWXLogin. The wxUserEntity
 * result either opens phone binding or saves the user, broadcasts "LOGIN_SUCCESS" and closes the
 * screen. Actions registered in init are the only ones onEvent reacts to.
 */
package com.ralrora.agriculture.ui.login.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.android.util.ext.SoftInputUtil
import com.anroid.base.SimpleFrag
import com.blankj.utilcode.util.SpanUtils
import com.jakewharton.rxbinding2.view.RxView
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
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.login_phone_fragment.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginPhoneFragment : SimpleFrag() {
    /**
     * Shown when WeChat login starts and dismissed in every "WX_CODE" branch of onEvent.
     */
    private val loadingDialog by lazy { LoadingDialog(context, "跳转中...") }
    override fun getLayoutId(): Int {
        return R.layout.login_phone_fragment
    }

    private val userViewModel by lazy { ViewModelProviders.of(this).get(UserViewModel::class.java) }
    override fun init(savedInstanceState: Bundle?) {
        SoftInputUtil.hideSoftInput(et_phone, activity)
        // Registers the actions that containsAction accepts in onEvent, so these calls must stay
        // in step with the when branches there.
        addAction("WX_CODE")
        addAction("LOGIN_SUCCESS")
        userViewModel.wxUserEntityError.observe(this, Observer {
            showToastShort(it?.alert)
        })
        userViewModel.wxUserEntity.observe(this, Observer {
            // A null response also yields an empty string here, so it takes the binding branch.
            val loginMobile = it?.setLogin?.mobile ?: ""
            if (loginMobile.isBlank()) {
                //未绑定手机号，跳转绑定页面
                activity?.let { activity ->
                    val token = it?.setLogin?.token
                    // With no token no binding screen opens, and the user stays on this screen.
                    if (token != null) BindPhoneFragment.wxBindStart(activity, token)
                }
            } else {
                // Each field of the login response is copied, and a missing value becomes an empty
                // string before UserClient stores the user.
                val user = UserEntity()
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
                UserClient.saveLoginUser(user)
                //广播登录成功事件
                EventBus.getDefault().post(PushEvent("LOGIN_SUCCESS"))
                finish()
            }
        })

        userViewModel.checkUserEntity.observe(this, Observer {
            // Only an explicit true counts as an existing account, so false or a null result leads
            // to registration.
            if (it?.exists == true) {
                start(VerificationCodeFragment().also { fragment ->
                    fragment.phone = et_phone.text.toString()
                    // A missing password flag is treated as false.
                    fragment.hasPassword = it.password ?: false
                })
            } else {
                start(RegisterFragment().also { fragment ->
                    val bundle = Bundle()
                    // Registration gets the phone through its arguments bundle under
                    // "EXTRA_PHONE", while the verification screen gets it through properties.
                    bundle.putString("EXTRA_PHONE", et_phone.text.toString())
                    fragment.arguments = bundle
                })
            }
        })

        et_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The next button is enabled whenever the field holds at least one character;
                // length is checked only on click.
                tv_verification_code.isEnabled = s == null || s.isNotEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        img_back.onClick { finish() }
        // throttleFirst lets the first click through and drops further clicks for 1.5 seconds, so
        // a double tap sends one phone check.
        RxView.clicks(tv_verification_code)
                .throttleFirst(1500, TimeUnit.MILLISECONDS)
                .subscribe {
                    MobileEvent.onEvent("login_next")
                    // Only the length is checked here, and exactly 11 characters are required.
                    if (et_phone.text.length != 11) {
                        showToastShort("请输入11位手机号码")
                    } else {
                        userViewModel.doCheckPhone(et_phone.text.toString())
                    }
                }
        img_wx_login.onClick {
            activity?.let {
                ThirdLoginUtil.loginWX(it)
                loadingDialog.show()
            }
        }
        // The prompt and the agreement title are appended as two spans with different colors.
        tv_agreement.text = SpanUtils().append("登录即代表您同意").setForegroundColor(getColor(R.color.secondary_color))
                .append("《示例农场用户协议》").setForegroundColor(getColor(R.color.high_light_color))
                .create()
        tv_agreement.onClick {
            val param = WebViewFrag.WebViewParam()
            param.url = Constant.SERVICE_AGREEMENT
            param.shouldResetTitle = true
            param.title = "示例农场用户协议"
            WebViewFrag.start(mContext, param)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PushEvent?) {
        // Events whose action was not registered through addAction are ignored.
        if (!containsAction(event?.action)) {
            return
        }
        when (event?.action) {
            "LOGIN_SUCCESS" -> finish()
            "WX_CODE" -> {
                val code = event?.data.toString()
                when (code) {
                    "0" -> {
                        loadingDialog.dismiss()
                    }
                    "1" -> {
                        loadingDialog.dismiss()
                    }
                    else -> {
                        // The login request is sent only while this fragment is on top, so a copy
                        // hidden under another screen does not send it. The dialog is dismissed
                        // either way.
                        if (topFragment is LoginPhoneFragment) {
                            userViewModel.doWXLogin(event?.data.toString())
                        }
                        loadingDialog.dismiss()
                    }
                }

            }
        }
    }
}
