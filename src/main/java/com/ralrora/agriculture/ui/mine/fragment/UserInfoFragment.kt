/*
 * Shows the signed-in user's profile and lets them edit sex and birthday, bind WeChat and switch
 * role. The profile covers nickname, avatar, sex, birthday, phone and WeChat status, plus role
 * when the user is a regiment member. init fills the views from the cached user in UserClient,
 * then observes UserViewModel LiveData that writes server results back into that cache and the
 * views. Sex and birthday picks are stored in the sex and birthday fields before doUserInfoChange
 * runs, so the userInfoChange observer can copy whichever one the response reports as changed.
 * WeChat binding takes two steps: the click starts the third-party login, and the resulting code
 * later arrives as a PushEvent tagged "WX_CODE", which onEventWx passes to doUserInfoBindWX.
 */
package com.ralrora.agriculture.ui.mine.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.android.util.ext.ToastUtil
import com.anroid.base.SimpleFrag
import com.anroid.base.SimpleFragAct
import com.anroid.base.ui.StatusBar
import com.jakewharton.rxbinding2.view.RxView
import com.ralrora.agriculture.R
import com.ralrora.agriculture.common.event.PushEvent
import com.ralrora.agriculture.service.user.UserClient
import com.ralrora.agriculture.ui.login.viewModel.UserViewModel
import com.ralrora.agriculture.ui.mine.dialog.RoleChangeDialogFragment
import com.ralrora.agriculture.ui.order.helper.WXHelper
import com.ralrora.agriculture.util.GlideUtil
import com.ralrora.agriculture.util.ThirdLoginUtil
import com.ralrora.agriculture.util.analysis.MobileEvent
import com.ralrora.agriculture.util.ext.onClick

import common.widget.dialog.loading.LoadingDialog

import java.util.Calendar
import java.util.concurrent.TimeUnit

import com.android.util.date.DateFormatUtil
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener

import kotlinx.android.synthetic.main.user_info_fragment.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UserInfoFragment : SimpleFrag() {

    companion object {
        /**
         * Opens this fragment inside the generic SimpleFragAct host with a title and an empty
         * argument bundle.
         */
        fun start(context: Context) {
            SimpleFragAct.start(context, SimpleFragAct.SimpleFragParam("我的账户", UserInfoFragment::class.java, Bundle()))
        }
    }

    /**
     * Built on first use by the WeChat click. It is shown before WeChat is launched and dismissed
     * in onEventWx whatever code comes back.
     */
    private val loadingDialog by lazy {
        LoadingDialog(activity, "微信跳转中...", true)
    }
    internal val userViewModel by lazy {
        ViewModelProviders.of(this)[UserViewModel::class.java]
    }

    /**
     * The index in this list is the sex code: 0, 1 and 2 map to these labels, matching the when in
     * init and the picker's options1.
     */
    internal val optionSex by lazy {
        mutableListOf("保密", "男", "女")
    }
    /**
     * Pending values are set before doUserInfoChange so that the userInfoChange observer can store
     * the one that succeeded in the cached user.
     */
    internal var sex = "0"
    internal var birthday = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Registers "WX_CODE" before the view is built so that containsAction in onEventWx accepts
        // WeChat login results for this fragment.
        addAction("WX_CODE")
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun init(savedInstanceState: Bundle?) {
        StatusBar.setStatusBar(mContext, true, titleBar)
        // Keeps the role label in step with later changes to the cached user. Role "1" gets one
        // label; anything else, including null, gets the other.
        UserClient.getUserLiveData().observe(this, Observer {
            tv_role.text = if (it?.role == "1") "团长" else "普通"
        })

        // On a successful bind, copies header, nickname and sex from the response into the cached
        // user and marks it bound. It then disables the row so binding cannot start again.
        userViewModel.userBindWXMsg.observe(this, Observer {
            val user = UserClient.getUser()
            user.header = it?.header
            user.nickname = it?.nickname
            user.sex = it?.sex
            user.binded_wechat = "1"
            UserClient.updateUser(user)
            tv_nick_name.text = it?.nickname
            GlideUtil.loadPic(img_head, it?.header
                    ?: "", R.drawable.default_head, R.drawable.default_head)
            tv_wx.text = "已绑定"
            tv_wx.setTextColor(getColor(R.color.high_light_color))
            cos_wx.isEnabled = false
            showToastShort("绑定成功")
        })
        // Re-enables the row so the user can retry, and falls back to a default message when the
        // error has no alert.
        userViewModel.userBindWXMsgError.observe(this, Observer {
            cos_wx.isEnabled = true
            tv_wx.text = "未绑定"
            tv_wx.setTextColor(getColor(R.color.secondary_color))
            showToastShort(it?.alert ?: "绑定失败，请重新绑定")
        })
        // The response only says whether sex (isSex) or birthday changed, so the new value is read
        // from the field set before the request. On failure the cache is left as it was.
        userViewModel.userInfoChange.observe(this, Observer {
            if (it != null && it.status) {
                val user = UserClient.getUser()
                if (it.isSex) {
                    user.sex = sex
                } else {
                    user.birthday = birthday
                }
                UserClient.updateUser(user)
            }
            // Shown for both success and failure; msg may be null.
            showToastShort(it?.msg)
        })

        // The role row only appears when is_regiment is "1".
        if (UserClient.getUser()?.is_regiment == "1") {
            cos_role.visibility = View.VISIBLE
            tv_role.text = if (UserClient.getUser().role == "1") "团长" else "普通"
        } else {
            cos_role.visibility = View.GONE
        }

        tv_nick_name.text = UserClient.getUser()?.nickname ?: ""
        // A missing sex and any unknown code fall back to the same label as "0".
        tv_sex.text = when (UserClient.getUser()?.sex ?: "0") {
            "0" -> "保密"
            "1" -> "男"
            "2" -> "女"
            else -> "保密"
        }
        // Seeded from the cache so the fields hold current values before any pick.
        sex = UserClient.getUser()?.sex ?: "0"
        birthday = UserClient.getUser()?.birthday ?: "0"

        tv_birthday.text = UserClient.getUser()?.birthday ?: ""
        GlideUtil.loadPic(img_head, UserClient.getUser()?.header
                ?: "", R.drawable.default_head, R.drawable.default_head)
        // A missing flag counts as unbound and leaves the row clickable; a bound account disables
        // it.
        if (UserClient.getUser()?.binded_wechat ?: "0" != "1") {
            cos_wx.isEnabled = true
            tv_wx.text = "未绑定"
            tv_wx.setTextColor(getColor(R.color.secondary_color))
        } else {
            tv_wx.text = "已绑定"
            tv_wx.setTextColor(getColor(R.color.high_light_color))
            cos_wx.isEnabled = false
        }
        // Phone is always shown as bound, without checking the user.
        tv_phone.text = "已绑定"
        tv_phone.setTextColor(getColor(R.color.high_light_color))

        // Avatar and nickname rows only show a toast; neither is editable here.
        cos_head.onClick {

            showToastShort("头像不支持修改~")
        }
        cos_nice_name.onClick {

            showToastShort("用户名不支持修改~")
        }
        cos_sex.onClick {
            MobileEvent.onEvent("userinfo_sex_btn")
            // The selected index options1 becomes the sex code, so picking the third entry sends
            // "2". Birthday is passed empty so only sex is changed.
            var pvOptions = OptionsPickerBuilder(activity, OnOptionsSelectListener { options1, option2, options3, v ->
                //返回的分别是三个级别的选中位置
                tv_sex.text = optionSex[options1]
                sex = options1.toString()
                userViewModel.doUserInfoChange(sex, "")
            }).apply {
                //设置取消按钮文字
                setCancelText("取消")

                //设置确定按钮文字
                setSubmitText("确定")

                //设置标题字体大小
                setTitleSize(14)

                //设置标题
                setTitleText("")

                //调整内容文字字体大小
                setContentTextSize(16)

                //弹窗是否可点击外部取消
                setOutSideCancelable(false)

                //是否循环滚动
                setCyclic(false, false, false)

                //确定按钮颜色
                setSubmitColor(getColor(R.color.pick_color))

                //取消按钮颜色
                setCancelColor(getColor(R.color.pick_color))

                //标题背景颜色
                setTitleBgColor(getColor(R.color.pick_title_color))

                //弹窗背景颜色
                setBgColor(getColor(R.color.dark_bg_color))

            }.setSelectOptions(if (tv_sex.text.isNullOrEmpty()) {
                // Preselects the current label, or index 0 when the label is empty.
                0
            } else {
                optionSex.indexOf(tv_sex.text.toString())
            }).isCenterLabel(true).isDialog(false).build<String>().also {
                //设置选项数据
                it.setPicker(optionSex)
            }
            pvOptions.show()

        }
        // throttleFirst drops further taps within 1.5 s, so a quick double tap does not open two
        // pickers.
        RxView.clicks(cos_birthday).throttleFirst(1500, TimeUnit.MILLISECONDS)
                .subscribe {
                    MobileEvent.onEvent("userinfo_birthday_btn")
                    // The outer Calendar is now and is the upper bound. minDate is the same month
                    // and day 90 years earlier, so for current year Y the range starts in Y-90.
                    Calendar.getInstance().also {
                        Calendar.getInstance().also { minDate ->

                            //最小年限
                            minDate.set(it.get(Calendar.YEAR) - 90, it.get(Calendar.MONTH),
                                    it.get(Calendar.DAY_OF_MONTH))

                            // The chosen date is formatted as yyyy-MM-dd, shown, stored in
                            // birthday and sent with an empty sex so only birthday changes.
                            var pvTime = TimePickerBuilder(activity, OnTimeSelectListener { date, v ->
                                //选中事件回调
                                val showDate = DateFormatUtil.yyyy_MM_dd().format(date)
                                tv_birthday.text = showDate
                                birthday = showDate
                                userViewModel.doUserInfoChange("", birthday)
                            }).apply {

                                //只显示年月日
                                setType(booleanArrayOf(true, true, true, false, false, false))

                                //取消按钮文字
                                setCancelText("取消")

                                //确定按钮文字
                                setSubmitText("确定")

                                //标题要显示的字体大小
                                setTitleSize(14)

                                //标题要显示的字
                                setTitleText("")

                                //轮子上下的字体大小
                                setContentTextSize(16)

                                //弹窗是否可点击外部取消
                                setOutSideCancelable(false)

                                //轮子是否循环
                                isCyclic(true)

                                //设置起止日期
                                setRangDate(minDate, it)


                            }.also { builder ->

                                //设置默认时间
                                if (!tv_birthday.text.isNullOrBlank()) {

                                    // Starts the wheels at the shown birthday, parsed back with
                                    // strToDateLong; with no birthday shown they start at today.
                                    builder.setDate(Calendar.getInstance().apply {
                                        time = DateFormatUtil.strToDateLong(tv_birthday.text.toString())
                                    })
                                } else {
                                    builder.setDate(it)
                                }

                            }
                                    //设置确定按钮颜色
                                    .setSubmitColor(getColor(R.color.pick_color))

                                    //设置取消按钮颜色
                                    .setCancelColor(getColor(R.color.pick_color))

                                    //设置标题背景颜色
                                    .setTitleBgColor(getColor(R.color.pick_title_color))

                                    //弹窗背景颜色
                                    .setBgColor(getColor(R.color.dark_bg_color))

                                    //设置label
                                    .setLabel("年", "月", "日", "时", "分", "秒")

                                    //只显示中间选中项的label
                                    .isCenterLabel(true)

                                    //是否显示为对话框样式
                                    .isDialog(false)

                                    .build().show()


                        }
                    }
                }
        // WeChat installation is checked first, so the loading dialog is never shown when no login
        // can start.
        cos_wx.onClick {
            MobileEvent.onEvent("userinfo_wx_bind")
            //拉起微信授权
            if (!WXHelper.isWeiXinInstalled()) {
                ToastUtil.show("未安装微信")
                return@onClick
            }

            loadingDialog.show()
            activity?.apply {
                // The result comes back later as a PushEvent handled by onEventWx.
                ThirdLoginUtil.loginWX(this)
            }
        }

        cos_role.onClick {
            MobileEvent.onEvent("userinfo_role_switch")
            // After a switch, the role label updates through the getUserLiveData observer.
            RoleChangeDialogFragment().show(childFragmentManager, "RoleChangeDialogFragment")
        }
    }

    /**
     * Delivered on the main thread, so dismissing the dialog and starting the request can touch
     * the UI and LiveData directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventWx(event: PushEvent?) {
        // Ignores events whose action was not registered in onCreateView.
        if (containsAction(event?.action)) {
            when (event?.action) {
                "WX_CODE" -> {
                    val code = (event?.data).toString()
                    // "0" and "1" end the flow with only the dialog closed; any other value is
                    // treated as the WeChat authorization code.
                    when (code) {
                        "0" -> {
                            loadingDialog.dismiss()
                            return
                        }
                        "1" -> {
                            loadingDialog.dismiss()
                            return
                        }
                        else -> {
                            //获取到微信的code,请求绑定微信
                            userViewModel.doUserInfoBindWX((event?.data).toString())
                            loadingDialog.dismiss()
                        }
                    }

                }
            }
        }

    }


    /**
     * The synthetic view properties used in init (tv_sex, cos_wx and others) come from this
     * layout.
     */
    override fun getLayoutId(): Int {
        return R.layout.user_info_fragment
    }

    /**
     * 当Fragment被显示、隐藏变化时调用该函数
     *
     * @param hidden true：隐藏；false：可见
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // Shows the title bar again 300 ms after the fragment becomes visible; titleBar may be
            // null by then, hence the safe calls.
            titleBar?.postDelayed({
                titleBar?.apply {
                    visibility = View.VISIBLE
                }
            }, 300)
        }
    }
}
