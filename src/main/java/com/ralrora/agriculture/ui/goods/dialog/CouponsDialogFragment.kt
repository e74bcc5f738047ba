/*
 * Builds and shows a bottom-in dialog that lists vouchers. show() inflates the layout, writes the
 * voucher count into the header and wires the close icon to dismiss the dialog. It then fills a
 * vertical RecyclerView through VoucherListAdapter in list-only mode, with a drawable divider
 * between rows. Each call creates a new dialog and view, so nothing is kept between calls.
 */
package com.ralrora.agriculture.ui.goods.dialog

import android.app.Activity
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.ralrora.agriculture.R
import com.ralrora.agriculture.common.ui.BottomInDialog
import com.ralrora.agriculture.service.user.entity.VoucherEntity
import com.ralrora.agriculture.ui.mine.adapter.VoucherListAdapter
import com.ralrora.agriculture.util.ext.onClick

/**
 * Shows the goods' vouchers in a bottom sheet. Set vouchers before show(), since the list and
 * the count are read only once there.
 */
class CouponsDialogFragment {

    var vouchers: List<VoucherEntity>? = null

    fun show(context: Activity) {
        var dialog = BottomInDialog(context)
        var view = LayoutInflater.from(context).inflate(R.layout.coupons_dialog_fragment, null)

        var tvCouponsCount = view.findViewById<TextView>(R.id.tv_coupons_count)
        // A null list shows a count of 0 instead of failing; for example, three vouchers give
        // "共3张".
        tvCouponsCount.text = "共${vouchers?.size ?: 0}张"

        var ivClose = view.findViewById<ImageView>(R.id.tv_close)
        ivClose.onClick {
            dialog.dismiss()
        }

        var recycleViewCoupons = view.findViewById<RecyclerView>(R.id.recycle_view_coupons)
        recycleViewCoupons.layoutManager = LinearLayoutManager(context)
        var adapter = VoucherListAdapter(R.layout.coupons_item_adapter, vouchers)
        adapter.onlyShowList(true)

        var divider = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        // The !! throws if the divider drawable cannot be loaded, so the resource must exist.
        divider.setDrawable(ContextCompat.getDrawable(context, R.drawable.home_recommend_list_divider)!!)
        recycleViewCoupons.addItemDecoration(divider)
        recycleViewCoupons.adapter = adapter

        dialog.setContentView(view)
        dialog.show()
    }
}
