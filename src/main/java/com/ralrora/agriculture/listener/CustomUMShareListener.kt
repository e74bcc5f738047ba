/*
 * Handles a UMeng share's callbacks. onStart shows a loading dialog labelled with shareContent.
 * The result, cancel and error callbacks each show a short toast and then dismiss that same
 * dialog.
 */
package com.ralrora.agriculture.listener

import android.content.Context
import android.widget.Toast

import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

import common.widget.dialog.loading.LoadingDialog

class CustomUMShareListener(private val context: Context, private val shareContent:String): UMShareListener {

    /**
     * Built on first access, so a result arriving without a prior onStart creates the dialog only
     * to dismiss it.
     */
    private val loadingDialog:LoadingDialog by lazy {
        LoadingDialog(context,shareContent)
    }

    override fun onResult(platform: SHARE_MEDIA?) {
        Toast.makeText(context,"分享成功...",Toast.LENGTH_SHORT).show()
        loadingDialog.dismiss()
    }

    override fun onCancel(platform: SHARE_MEDIA?) {
        Toast.makeText(context,"取消分享...",Toast.LENGTH_SHORT).show()
        loadingDialog.dismiss()
    }

    override fun onError(platform: SHARE_MEDIA?, throwable: Throwable?) {
        Toast.makeText(context,"分享失败...",Toast.LENGTH_SHORT).show()
        loadingDialog.dismiss()
    }

    override fun onStart(platform: SHARE_MEDIA?) {
        loadingDialog.show()
    }
}
