/*
 * Binds each image URL string to a list row and resizes the row to the picture's aspect ratio once
 * Glide has decoded it. GlideUtil.loadPic loads the image with one placeholder and error drawable
 * and attaches the listener. That listener changes only the row's layout height and leaves the
 * display of the image to Glide.
 */
package com.ralrora.agriculture.ui.goods.adapter

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.android.util.os.DeviceUtil
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrora.agriculture.R
import com.ralrora.agriculture.util.GlideUtil

class GoodsDetailAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.goods_detail_item_adapter) {

    override fun convert(helper: BaseViewHolder?, item: String?) {
        helper?.itemView?.apply {
            GlideUtil.loadPic(findViewById<ImageView>(R.id.img_item), item, R.drawable.default_goods1, R.drawable.default_goods1, object : RequestListener<Drawable> {
                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    val drawable = resource!!
                    // Width over height, e.g. a 1080×720 image gives 1.5; a GIF is sized the same way.
                    val ratio = drawable.intrinsicWidth * 1.0f / drawable.intrinsicHeight
                    // Inside with, this is the row's itemView and not the listener. For example, a
                    // 1080 px screen at density 3 minus 90 px of margin leaves 990 px, and 990 /
                    // 1.5 gives a 660 px row.
                    with(this@apply) {
                        // Item height follows the image's aspect ratio over the screen width minus the side margins
                        layoutParams.height = ((DeviceUtil.getScreenWidthPx(context) - DeviceUtil.dip2px(context, 15 * 2f)) / ratio).toInt()
                        // Assigning layoutParams back to itself makes the view request a new
                        // layout, so the changed height is applied.
                        layoutParams = layoutParams
                    }
                    // Returning false lets Glide still put the drawable into the ImageView.
                    return false
                }

                // On failure the row keeps its current height and Glide shows the error drawable.
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                    return false
                }

            })
        }
    }
}
