/*
 * Full-screen dialog for choosing between the roles "0" and "1", which the field comment marks as
 * ordinary user and broker. Tapping a row only changes the local role and swaps the two check
 * icons. Confirming sends that role through UserViewModel. When its roleChange result reports
 * success, the role is written into the stored user and the dialog closes.
 */
package com.ralrora.agriculture.ui.mine.dialog

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.android.util.ext.ToastUtil
import com.ralrora.agriculture.R
import com.ralrora.agriculture.service.user.UserClient
import com.ralrora.agriculture.ui.login.viewModel.UserViewModel
import com.ralrora.agriculture.util.analysis.MobileEvent
import com.ralrora.agriculture.util.ext.onClick

class RoleChangeDialogFragment : DialogFragment() {
    //role  0 普通用户  1 经纪人
    private var role = "0"
    /**
     * Scoped to this fragment by ViewModelProviders.of(this), and created on first access.
     */
    private val userViewModel: UserViewModel by lazy { ViewModelProviders.of(this)[UserViewModel::class.java] }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Frameless style; onViewCreated then stretches the window to full screen and makes its
        // background transparent.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.update_dialog_style)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.role_change_layout, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 设置dialog 全屏显示及背景
        dialog.window?.let {
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // Every result shows a toast. Only status true updates the stored user and closes the
        // dialog, so after a failure the dialog stays open for another try. The saved value is the
        // role field as it is when the result arrives.
        userViewModel.roleChange.observe(this, Observer {
            ToastUtil.show(it?.msg)
            it?.apply {
                if (status) {
                    val user = UserClient.getUser()
                    user.role = role
                    UserClient.updateUser(user)
                    dismiss()
                }
            }
        })

        // Any stored value other than "1" falls to the else branch and checks the ordinary row.
        role = UserClient.getUser().role


        if (role == "1"){
            requireView().findViewById<ImageView>(R.id.img_head).setImageResource(R.drawable.status_check_on)
            requireView().findViewById<ImageView>(R.id.img_normal).setImageResource(R.drawable.status_check_off_gray)
        } else {
            requireView().findViewById<ImageView>(R.id.img_head).setImageResource(R.drawable.status_check_off_gray)
            requireView().findViewById<ImageView>(R.id.img_normal).setImageResource(R.drawable.status_check_on)
        }

        // Row taps change only the local selection; nothing is sent until tv_ensure is tapped.
        view.findViewById<RelativeLayout>(R.id.rl_head).onClick {
            role = "1"
            requireView().findViewById<ImageView>(R.id.img_head).setImageResource(R.drawable.status_check_on)
            requireView().findViewById<ImageView>(R.id.img_normal).setImageResource(R.drawable.status_check_off_gray)
        }
        view.findViewById<RelativeLayout>(R.id.rl_normal).onClick {
            role = "0"
            requireView().findViewById<ImageView>(R.id.img_head).setImageResource(R.drawable.status_check_off_gray)
            requireView().findViewById<ImageView>(R.id.img_normal).setImageResource(R.drawable.status_check_on)
        }

        // Cancel logs an analytics event and closes without sending the choice.
        view.findViewById<TextView>(R.id.tv_cancel).onClick {
            MobileEvent.onEvent("userinfo_role_cancel")
            dismiss()
        }
        view.findViewById<TextView>(R.id.tv_ensure).onClick {
            userViewModel.doChangeRole(role)
        }
        // A tap on the root layout also closes the dialog, but logs no event.
        view.findViewById<LinearLayout>(R.id.root_view).onClick {
            dismiss()
        }
    }
}
