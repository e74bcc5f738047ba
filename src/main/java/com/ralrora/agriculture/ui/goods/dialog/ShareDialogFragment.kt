/*
 * Shows a bottom-in share sheet for one goods item, with a header built from the expected
 * brokerage and rate in goodsDetail.share_info.wx. Each of the three share rows logs an analytics
 * event and builds a title, content and image, falling back to goods fields where wx data is
 * missing. It hands these to ShareUtil with a new ShareListener, then dismisses the sheet.
 * ShareListener toasts the outcome and passes it to shareSuccess, shareFail or shareCancel, which
 * log events with getShareParam. The header reads goodsDetail once in show(), while the click
 * handlers read it again when tapped.
 */
package com.ralrora.agriculture.ui.goods.dialog

import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.android.util.ext.ToastUtil
import com.blankj.utilcode.util.SpanUtils
import com.ralrora.agriculture.R
import com.ralrora.agriculture.common.ui.BottomInDialog
import com.ralrora.agriculture.service.goods.entity.GoodsDetailEntity
import com.ralrora.agriculture.util.ShareUtil
import com.ralrora.agriculture.util.analysis.MobileEvent
import com.ralrora.agriculture.util.ext.onClick
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

class ShareDialogFragment {

    var goodsDetail: GoodsDetailEntity? = null

    fun show(context: Activity):Unit {

        var dialog = BottomInDialog(context)
        var view = LayoutInflater.from(context).inflate(R.layout.share_dialog_fragment, null)


        var tvShareContent = view.findViewById<TextView>(R.id.tv_share_content)
        // The rate string is parsed as a Float and multiplied by 100, so "0.5" shows 50.0%. A
        // missing rate falls back to "0" and shows 0.0%, but a non-numeric rate throws
        // NumberFormatException. A missing brokerage leaves only the ￥ sign.
        tvShareContent.text = SpanUtils()
                .append("您的预计佣金为")
                .setForegroundColor(Color.parseColor("#2E302E"))
                .append("￥${goodsDetail?.share_info?.wx?.brokerage ?: ""}")
                .setForegroundColor(Color.parseColor("#F8665A"))
                .append("（预计提成为${(goodsDetail?.share_info?.wx?.rate ?: "0").toFloat() * 100}%）")
                .setForegroundColor(Color.parseColor("#2E302E"))
                .append("\n")
                .append("他人购买商品后您每单将获得以上现金，分享越多，赚的越多,他人购买商品后交易成功后现金到账，可随时提现。")
                .setForegroundColor(Color.parseColor("#2E302E"))
                .create()

        var llWechat = view.findViewById<LinearLayout>(R.id.ll_wx)
        llWechat.onClick {
            MobileEvent.onEvent("detail_share_wx")
            var url = goodsDetail?.share_info?.wx?.url
            // The title falls back to the goods name, then to an empty string; the image follows
            // the same pattern with mini_pic, and the content falls back to a fixed sentence.
            var titile = goodsDetail?.share_info?.wx?.title ?: (goodsDetail?.name ?: "")
            var content = goodsDetail?.share_info?.wx?.content ?: "来自青禾农场的精选商品，快来看看吧"
            var minPath = goodsDetail?.share_info?.wx?.mini_progm_path
            var minId = goodsDetail?.share_info?.wx?.mini_progm_id
            var img = goodsDetail?.share_info?.wx?.img ?: (goodsDetail?.mini_pic ?: "")
            // Shares as a mini program card built from the path and id; url, path and id stay
            // nullable and are passed on unchanged.
            ShareUtil.shareWXMin(context, url
                    , titile
                    , content
                    , minPath
                    , minId
                    , img, ShareListener())
            // The sheet closes as soon as the share is handed off, not when it finishes; the
            // listener still reports the result afterwards.
            dialog.dismiss()
        }

        var llWxCircle = view.findViewById<LinearLayout>(R.id.ll_wx_circle)
        llWxCircle.onClick {
            MobileEvent.onEvent("detail_share_circle")
            var url = goodsDetail?.share_info?.wx?.url
            var titile = goodsDetail?.share_info?.wx?.title ?: (goodsDetail?.name ?: "")
            var content = goodsDetail?.share_info?.wx?.content ?: "来自青禾农场的精选商品，快来看看吧"
            var img = goodsDetail?.share_info?.wx?.img ?: (goodsDetail?.mini_pic ?: "")
            // The moments row, like the QQ row, reuses the wx share info but calls the plain share
            // method with a SHARE_MEDIA target and no mini program data.
            ShareUtil.share(context, url
                    , titile
                    , content
                    , img, SHARE_MEDIA.WEIXIN_CIRCLE, ShareListener())
            dialog.dismiss()
        }

        var llQQ = view.findViewById<LinearLayout>(R.id.ll_qq)
        llQQ.onClick {
            MobileEvent.onEvent("detail_share_qq")
            var url = goodsDetail?.share_info?.wx?.url
            var titile = goodsDetail?.share_info?.wx?.title ?: (goodsDetail?.name ?: "")
            var content = goodsDetail?.share_info?.wx?.content ?: "来自青禾农场的精选商品，快来看看吧"
            var img = goodsDetail?.share_info?.wx?.img ?: (goodsDetail?.mini_pic ?: "")
            ShareUtil.share(context, url
                    , titile
                    , content
                    , img, SHARE_MEDIA.QQ, ShareListener())
            dialog.dismiss()
        }

        var ivDismiss = view.findViewById<TextView>(R.id.tv_close)
        ivDismiss.onClick {
            dialog.dismiss()
        }
        dialog.setContentView(view)
        dialog.show()
    }

    /**
     * The class is inner so its callbacks can reach the outer logging methods and goodsDetail;
     * onStart does nothing.
     */
    inner class ShareListener : UMShareListener {
        override fun onResult(platform: SHARE_MEDIA?) {
            ToastUtil.show("分享成功！等待领钱")
            shareSuccess(platform)
        }

        override fun onCancel(platform: SHARE_MEDIA?) {
            ToastUtil.show("分享已取消，您失去了一次赚钱的机会")
            shareCancel(platform)
        }

        override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
            ToastUtil.show("分享失败，请重新分享")
            shareFail(platform)
        }

        override fun onStart(platform: SHARE_MEDIA?) {
        }
    }

    fun shareSuccess(platform: SHARE_MEDIA?) {
        MobileEvent.onEvent("detail_share_success", getShareParam(platform))
    }

    fun shareFail(platform: SHARE_MEDIA?) {
        MobileEvent.onEvent("detail_share_fail", getShareParam(platform))
    }

    fun shareCancel(platform: SHARE_MEDIA?) {
        MobileEvent.onEvent("detail_share_cancel", getShareParam(platform))
    }

    /**
     * A null platform becomes the string "null" through toString(), while the goods fields may
     * themselves be null values in the map.
     */
    fun getShareParam(platform: SHARE_MEDIA?): Map<String, String?> {
        return mapOf(
                "_id" to goodsDetail?.goods_id,
                "type" to goodsDetail?.type,
                "name" to goodsDetail?.name,
                "platform" to platform.toString()
        )
    }

}
