/*
 * Builds the settings screen, which shows the installed version and any newer one already stored,
 * and wires its rows to market rating, the service agreement web page, version checking and
 * logout. Logout goes through UserViewModel, and the loginOutMsg observer registered in init posts
 * a LOGIN_OUT PushEvent and returns to MainActivity. A version check first uses a newer version
 * that AppDownloadClient already holds. Otherwise it starts a network check guarded by
 * isCheckVersion, and onStop stops any check still running.
 */
package com.ralrora.agriculture.ui.mine.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.view.View
import com.android.util.LContext
import com.android.util.ext.ToastUtil
import com.android.util.os.NetworkUtil
import com.anroid.base.SimpleFrag
import com.anroid.base.SimpleFragAct
import com.anroid.base.ui.StatusBar
import com.jakewharton.rxbinding2.view.RxView
import com.ralrora.agriculture.R
import com.ralrora.agriculture.common.Constant
import com.ralrora.agriculture.common.event.PushEvent
import com.ralrora.agriculture.common.ui.AlertDialogView
import com.ralrora.agriculture.service.user.UserClient
import com.ralrora.agriculture.ui.login.viewModel.UserViewModel
import com.ralrora.agriculture.ui.main.MainActivity
import com.ralrora.agriculture.ui.main.fragment.WebViewFrag
import com.ralrora.agriculture.ui.mine.dialog.UpDateDialogFragment
import com.ralrora.agriculture.util.MarketUtil
import com.ralrora.agriculture.util.analysis.MobileEvent
import com.ralrora.agriculture.util.ext.onClick
import common.widget.dialog.loading.LoadingDialog
import component.update.AppDownloadClient
import component.update.AppVersion
import component.update.VersionUpdateListener
import kotlinx.android.synthetic.main.setting_frgment.*
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.TimeUnit

class SettingFragment : SimpleFrag() {
    /**
     * 是否在进行版本检测
     */
    var isCheckVersion = false
    /**
     * Lazy, so the ViewModel scoped to this fragment is first fetched when init registers the
     * observer.
     */
    private val userViewModel by lazy {
        ViewModelProviders.of(this).get(UserViewModel::class.java)
    }
    override fun getLayoutId(): Int {
        return R.layout.setting_frgment
    }

    override fun init(savedInstanceState: Bundle?) {
        StatusBar.setStatusBar(activity, true, titleBar)
        // Runs when doLoginOut publishes a result, not when the confirm button is tapped.
        userViewModel.loginOutMsg.observe(this, Observer {
            //退出登录
            EventBus.getDefault().post(PushEvent("LOGIN_OUT"))
            showToastShort("退出成功")
            //回到首页
            activity?.let {
                MainActivity.start(it)
            }
        })
        // With no logged-in user the logout button is disabled, so the confirm dialog cannot be
        // reached.
        if (UserClient.getUser() == null) {
            tv_login_out.isEnabled = false
        }

        // Shows the stored newer version when hasNewVersion reports one, else the installed one.
        // For example, installed 1.2.0 with stored 1.3.0 shows "版本号：V1.3.0".
        var versionName = "版本号：V" + LContext.versionName
        val hasNewVersion = AppDownloadClient.hasNewVersion()
        if (hasNewVersion) {
            versionName = "版本号：V" + AppDownloadClient.getFromDB().versionName
        }
        tv_new_version.text = versionName

        tv_version.text = "版本号：V" + LContext.versionName

        rl_feedback.onClick { showToastShort("意见反馈") }

        // Opens this package in the first market returned by checkMarket.
        rl_grade.onClick { MarketUtil.toMarket(activity,LContext.pkgName,MarketUtil.checkMarket(activity)[0]) }

        // throttleFirst keeps only the first click in each 1500 ms window, so a quick double tap
        // opens the agreement page once.
        RxView.clicks(rl_agreement).throttleFirst(1500, TimeUnit.MILLISECONDS).subscribe {
            WebViewFrag.start(mContext, WebViewFrag.WebViewParam().apply {
                url = Constant.SERVICE_AGREEMENT
                shouldResetTitle = true
                title = "九本鲜生用户协议"
            })
        }

        rl_update.onClick {
            MobileEvent.onEvent("setting_version_check")
            // Without a network, only a toast is shown, before any stored version or dialog is
            // looked at.
            if (!NetworkUtil.isNetworkAvailable(context)) {
                showToastShort(R.string.net_noconnection)
                return@onClick
            }

            var appVersion = AppDownloadClient.getFromDB()
            // A newer version already held is shown at once without a request, passed to the
            // dialog as a Serializable under "appversion".
            if (AppDownloadClient.hasNewVersion() && appVersion != null) {
                UpDateDialogFragment().apply {
                    arguments = Bundle().apply {
                        putSerializable("appversion", appVersion)
                    }
                }.show(childFragmentManager, "UpDateDialogFragment")
            } else {
                if (isCheckVersion)
                    return@onClick
                // This loading dialog is dismissed in every listener callback.
                val dialog = LoadingDialog(context, getString(R.string.version_checking), true).show()
                isCheckVersion = true
                AppDownloadClient.doCheckVersion(object : VersionUpdateListener {
                    override fun onNoVersionReturned() {
                        isCheckVersion = false
                        ToastUtil.show(R.string.version_newest)
                        dialog.dismiss()
                    }

                    // A failed check closes the dialog without any toast.
                    override fun fail() {
                        dialog.dismiss()
                        isCheckVersion = false
                    }

                    override fun onNewVersionReturned(appVersion: AppVersion) {
                        isCheckVersion = false
                        dialog.dismiss()

                        UpDateDialogFragment().apply {
                            arguments = Bundle().apply {
                                putSerializable("appversion", appVersion)
                            }
                        }.show(childFragmentManager, "UpDateDialogFragment")
                    }

                })
            }
        }

        // Throttled like the agreement row. Confirming calls doLoginOut, and the observer in init
        // handles what follows.
        RxView.clicks(tv_login_out).throttleFirst(1500, TimeUnit.MILLISECONDS).subscribe {
            MobileEvent.onEvent("setting_logout")
            AlertDialogView(activity)
                    .setTitle("温馨提示")
                    .setContent("退出登录后无法购买商品，确定退出吗？")
                    .setLeftBtn("取消")
                    .setRightBtn("确定 ", View.OnClickListener {
                        userViewModel.doLoginOut()
                    }).show()
        }

    }

    override fun onStop() {
        super.onStop()
        // Stops a check still running when the screen leaves view.
        AppDownloadClient.stopCheckVersion()
    }

    companion object {
        /**
         * Hosts this fragment inside SimpleFragAct under the title "设置".
         */
        fun start(context: Context) {
            SimpleFragAct.start(context, SimpleFragAct.SimpleFragParam(
                    "设置", SettingFragment::class.java))
        }
    }
}
