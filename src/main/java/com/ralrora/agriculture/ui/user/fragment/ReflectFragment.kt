/*
 * Shows a withdrawal form that takes an amount, enables the submit button only for an acceptable
 * amount, and sends the request through CommissionViewModel. The companion start puts a code and
 * the available brokerage into the arguments and opens this fragment inside SimpleFragAct, and
 * init reads them lazily. Each edit runs onTextChanged, which may rewrite the field, and then
 * afterTextChanged, which sets the button state. Submitting calls doWithdrawal, and the observed
 * withdrawalData reply shows its message and, on success, posts a PushEvent and closes the screen.
 */
package com.ralrora.agriculture.ui.user.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

import com.anroid.base.SimpleFrag
import com.anroid.base.SimpleFragAct
import com.anroid.base.ui.StatusBar
import com.ralrora.agriculture.R
import com.ralrora.agriculture.common.event.PushEvent
import com.ralrora.agriculture.service.user.UserClient
import com.ralrora.agriculture.ui.user.viewModel.CommissionViewModel
import com.ralrora.agriculture.util.analysis.MobileEvent
import com.ralrora.agriculture.util.ext.onClick

import org.greenrobot.eventbus.EventBus

class ReflectFragment: SimpleFrag() {
    private val commissionViewModel by lazy {
        ViewModelProviders.of(this).get(CommissionViewModel::class.java)
    }
    /**
     * Available amount as a string; when null it counts as "0" both in the limit check and in the
     * label.
     */
    private val brokerage by lazy {
        arguments?.getString(EXTRA_ENABLE_MONEY)
    }
    /**
     * Withdrawal code; a click submits only when it is present.
     */
    private val code by lazy {
        arguments?.getString(EXTRA_CODE)
    }
    override fun getLayoutId()=R.layout.reflect_fragment

    override fun init(savedInstanceState: Bundle?) {
        StatusBar.setStatusBar(mContext, false ,titleBar)
        // Every reply shows its message, but only status true posts the event and finishes.
        commissionViewModel.withdrawalData.observe(this , Observer {
            showToastShort(it?.msg)
            if(it?.status == true){
                EventBus.getDefault().post(PushEvent("WITHDRAW_SUCCESS"))
                finish()
            }
        })
        view!!.findViewById<EditText>(R.id.et_reflect_money).addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                if(s?.toString() == "."){
                    view!!.findViewById<TextView>(R.id.tv_reflect).isEnabled = false
                }else{
                    // Enabled only when the text is non-empty, not zero, at most 500 and not above
                    // brokerage. For example, with brokerage "300", "350" disables the button and
                    // "120.5" enables it.
                    view!!.findViewById<TextView>(R.id.tv_reflect).isEnabled = !(s?.length == 0 || (s?.toString()?.toDouble() == 0.0) || (s?.toString()?.toDouble() ?: 0.0) > 500 || view!!.findViewById<EditText>(R.id.et_reflect_money)?.text.toString().toDouble() > (brokerage ?: "0").toDouble())
                }

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Keeps at most two decimals, turns a leading "." into "0." and drops digits after a leading zero
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                if (s.toString().contains(".")) {
                    // Counts digits after the point. For "12.345": 6 - 1 - 2 = 3, which is above
                    // 2, so the text is cut to subSequence(0, 5) = "12.34" and the cursor moves to
                    // its end.
                    if (s.length - 1 - s.toString().indexOf(".") > 2) {
                        val newstr =
                            s.toString().subSequence(0, s.toString().indexOf(".") + 2 + 1)
                        view!!.findViewById<EditText>(R.id.et_reflect_money).setText(newstr)
                        view!!.findViewById<EditText>(R.id.et_reflect_money).setSelection(newstr.length)
                    }
                }

                // substring(0) keeps the whole trimmed text, so only a lone "." matches. It
                // becomes "0." with the cursor at 2.
                if (s.toString().trim().substring(0) == ".") {
                    view!!.findViewById<EditText>(R.id.et_reflect_money).setText("0" + s.toString())
                    view!!.findViewById<EditText>(R.id.et_reflect_money).setSelection(2)
                }

                if (s.toString().startsWith("0")) {
                    if (s.toString().trim().length > 1) {
                        // "05" is cut back to "0", while "0.5" is kept.
                        if (s.toString().substring(1, 2) != ".") {
                            view!!.findViewById<EditText>(R.id.et_reflect_money).setText(s.subSequence(0, 1))
                            view!!.findViewById<EditText>(R.id.et_reflect_money).setSelection(1)
                            return
                        }
                    }
                }
            }
        })
        view!!.findViewById<TextView>(R.id.tv_wx_content).text = UserClient.getUser()?.nickname ?: ""
        view!!.findViewById<TextView>(R.id.tv_can_reflect_money).text = "可提现金额 ${brokerage ?: "0"} 元"
        view!!.findViewById<TextView>(R.id.tv_reflect).onClick {
            MobileEvent.onEvent("withdrawal_submit")
            // With no code, a click only logs the event.
            code?.let {
                commissionViewModel.doWithdrawal(it ,view!!.findViewById<EditText>(R.id.et_reflect_money)?.text.toString())
            }
        }
    }

    companion object {
        private const val EXTRA_CODE = "EXTRA_CODE"
        public const val EXTRA_ENABLE_MONEY = "EXTRA_ENABLE_MONEY"
        fun start(context:Context ,code:String ,brokerage :String){
            val bundle = Bundle().apply { putString(EXTRA_CODE ,code); putString(EXTRA_ENABLE_MONEY ,brokerage) }
            SimpleFragAct.start(context , SimpleFragAct.SimpleFragParam("提现" ,ReflectFragment::class.java ,bundle))
        }
    }

}
