/*
 * Full-screen frameless dialog that offers an app update. It reads an AppVersion passed in its
 * arguments under "appversion" and shows that version's description and name. Cancel logs a
 * refusal and closes. Confirm logs acceptance, closes and starts the download.
 */
package com.ralrora.agriculture.ui.mine.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.ralrora.agriculture.R
import com.ralrora.agriculture.util.analysis.MobileEvent
import com.ralrora.agriculture.util.ext.onClick

import component.update.AppDownloadClient
import component.update.AppVersion

class UpDateDialogFragment : DialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.update_dialog_style)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.update_dialog_fragment, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 设置dialog 全屏显示及背景
        dialog.window?.let {
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // Precondition: the arguments must hold a Serializable AppVersion under "appversion". If
        // the arguments or the entry are missing, the non-null cast throws while the view is being
        // set up.
        val item = arguments?.getSerializable("appversion") as AppVersion
        val tvContent = requireView().findViewById<TextView>(R.id.tv_content)
        tvContent.text = item.desc


        val tvVersion = requireView().findViewById<TextView>(R.id.tv_version)
        // A versionName of 1.2.0 displays as "V1.2.0".
        tvVersion.text = "V${item.versionName}"

        view.findViewById<TextView>(R.id.tv_cancel).onClick {
            MobileEvent.onEvent("setting_version_refused")
            dismiss()
        }
        // Dismisses first and then calls AppDownloadClient.startDownload(), passing no version
        // data to it.
        view.findViewById<TextView>(R.id.tv_ensure).onClick {
            MobileEvent.onEvent("setting_version_update")
            dismiss()
            AppDownloadClient.startDownload()
        }
        // A tap on the root layout closes the dialog without logging either event.
        view.findViewById<LinearLayout>(R.id.root_view).onClick {
            dismiss()
        }
    }
}
