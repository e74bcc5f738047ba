/*
 * Lets the user edit a nickname passed in through arguments. When the keyboard's done action is
 * pressed with at least 4 characters, it posts the text as a NICK_NAME PushEvent and closes;
 * shorter input only shows a toast. start packs the name into the bundle that init reads back.
 */
package com.ralrora.agriculture.ui.mine.fragment

import android.content.Context
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import com.anroid.base.SimpleFrag
import com.anroid.base.SimpleFragAct
import com.anroid.base.ui.StatusBar
import com.ralrora.agriculture.R
import com.ralrora.agriculture.common.event.PushEvent
import com.ralrora.agriculture.util.ext.onClick
import kotlinx.android.synthetic.main.user_name_change_fragment.*
import org.greenrobot.eventbus.EventBus

class UserNameChangeFragment : SimpleFrag() {
    override fun getLayoutId(): Int {
        return R.layout.user_name_change_fragment
    }

    override fun init(savedInstanceState: Bundle?) {
        StatusBar.setStatusBar(activity, true, titleBar)
        // Without the argument the field starts empty.
        et_nick_name.setText(arguments?.getString(EXTRA_NICK_NAME) ?: "")
        et_nick_name.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Counts characters: "abc" (3) is rejected and "abcd" (4) accepted.
                if (et_nick_name.text.length >= 4) {
                    showToastShort("完成")
                    EventBus.getDefault().post(PushEvent("NICK_NAME", et_nick_name.text.toString()))
                    close()
                } else {
                    showToastShort("至少输入4位")
                }
            }
            // Returns false even after handling done, so the action is not marked as consumed.
            false
        }

        img_delete.onClick { et_nick_name.setText("") }
    }

    companion object {
        private const val EXTRA_NICK_NAME = "EXTRA_NICK_NAME"

        /**
         * The name travels under EXTRA_NICK_NAME in the arguments, and the host shows the title
         * "用户名修改".
         */
        fun start(context: Context, nickName: String) {
            val arguments = Bundle()
            arguments.putString(EXTRA_NICK_NAME, nickName)
            SimpleFragAct.start(context, SimpleFragAct.SimpleFragParam(
                    "用户名修改", UserNameChangeFragment::class.java, arguments))
        }
    }
}
