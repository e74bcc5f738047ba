/*
 * Hosts the phone login flow by loading LoginPhoneFragment into the container on init, and closes
 * itself when a push event with the login-success action arrives. BindPhoneFragment posts that
 * action after a bind succeeds, so this activity finishes along with it.
 */
package com.ralrora.agriculture.ui.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.anroid.base.BaseActivity
import com.ralrora.agriculture.R
import com.ralrora.agriculture.common.event.PushEvent
import com.ralrora.agriculture.ui.login.fragment.LoginPhoneFragment

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginActivity : BaseActivity() {

    companion object {
        fun start(ctx: Context) {
            ctx.startActivity(Intent(ctx, LoginActivity::class.java))
        }
    }

    override fun init(savedInstanceState: Bundle?) {
        addAction("LOGIN_SUCCESS")
        loadRootFragment(R.id.fl_container, LoginPhoneFragment())
    }

    override fun onBackPressedSupport() {
        super.onBackPressedSupport()
    }


    /**
     * Runs on the main thread so finish() is called there. Events with any other action string are
     * ignored, and the check only matches the exact text "LOGIN_SUCCESS".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(pushEvent: PushEvent) {
        if (TextUtils.equals(pushEvent.action, "LOGIN_SUCCESS")) {
            finish()
        }
    }

    override fun getLayoutId(): Int = R.layout.user_login_activity
}
