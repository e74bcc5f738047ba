/*
 * Shows a full-screen dialog for a goods detail where the user picks a quantity from 1 to 99 and
 * confirms a prepaid purchase. The caller must set goodsEntity before the view is created, because
 * onViewCreated reads it once to fill the title, sales, price and thumbnail. The throttled confirm
 * subscription logs an analytics event and then asks OrderCreateViewModel for a group order (type
 * "2") or a regular order. The view model reports back through mNetLiveData. Success dismisses the
 * dialog and opens OrderCreateFrag, and any other result shows its message as a toast.
 */
package com.ralrora.agriculture.ui.goods.dialog

import android.annotation.SuppressLint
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
import android.widget.TextView
import com.android.util.ext.ToastUtil
import com.jakewharton.rxbinding2.view.RxView
import com.ralrora.agriculture.R
import com.ralrora.agriculture.service.goods.entity.GoodsDetailEntity
import com.ralrora.agriculture.service.goods.entity.GoodsEntity
import com.ralrora.agriculture.service.order.entity.PreGroupOrderEntity
import com.ralrora.agriculture.service.order.entity.PreOrderEntity
import com.ralrora.agriculture.ui.order.fragment.OrderCreateFrag
import com.ralrora.agriculture.ui.order.viewmodel.OrderCreateViewModel
import com.ralrora.agriculture.util.GlideUtil
import com.ralrora.agriculture.util.SpanUtil
import com.ralrora.agriculture.util.analysis.MobileEvent
import com.ralrora.agriculture.util.ext.onClick
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class BuyNowDialogFragment : DialogFragment() {

    /**
     * A null value leaves the text fields empty and sends null ids in the order.
     */
    var goodsEntity: GoodsDetailEntity? = null
    /**
     * The chosen quantity starts at 1 and the add and reduce handlers keep it within 1 to 99. Its
     * value at confirm time is what gets ordered.
     */
    private var num = 1

    /**
     * The view model is scoped to this fragment and is created on first access in onViewCreated.
     */
    private val mOrderCreateViewModel by lazy {
        ViewModelProviders.of(this).get(OrderCreateViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.update_dialog_style)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bug_now_dialog_fragment, container)
    }

    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val dialogWindow = dialog.window
        // The transparent window background means only the inflated layout draws anything.
        dialogWindow?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)//宽度全屏
        dialogWindow?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // A null result counts as a failure and toasts a null message.
        mOrderCreateViewModel.mNetLiveData.observe(this, Observer {
            if (it?.successful ?: false) {
                dismiss()
                OrderCreateFrag.start(activity)
            } else {
                ToastUtil.show(it?.message)
            }
        })
        view.findViewById<TextView>(R.id.tv_title).text = goodsEntity?.name ?: ""
        // A missing sold count becomes "0" before formatting.
        view.findViewById<TextView>(R.id.tv_sales_num).text = SpanUtil.getSoldSpecResult(goodsEntity?.type, (goodsEntity?.sold ?: 0).toString(), goodsEntity?.total_inventory ?: 0, goodsEntity?.spec)
        view.findViewById<TextView>(R.id.tv_money_count).text = SpanUtil.constructRedPrice(goodsEntity?.price_active ?: "", goodsEntity?.price ?: "", goodsEntity?.spec
                ?: "", 18, 12)
        view.findViewById<TextView>(R.id.tv_num).text = num.toString()
        GlideUtil.loadPic(view.findViewById<ImageView>(R.id.img_icon), goodsEntity?.mini_pic, R.drawable.default_goods1, R.drawable.default_goods1)
        view.findViewById<ImageView>(R.id.tv_close).onClick {
            dismiss()
        }
        view.findViewById<TextView>(R.id.tv_ensure).onClick {
            dismiss()

        }
        view.findViewById<ImageView>(R.id.img_add).onClick {
            // At 99 the user gets a limit toast and the count stays the same.
            if (num == 99) {
                ToastUtil.show(R.string.goods_order_limit)
                return@onClick
            }
            num += 1
            view.findViewById<TextView>(R.id.tv_num).text = num.toString()
        }
        view.findViewById<ImageView>(R.id.img_reduce).onClick {
            // At 1, reduce does nothing, so the quantity never drops to zero.
            if (num == 1) {
                return@onClick
            }
            num -= 1
            view.findViewById<TextView>(R.id.tv_num).text = num.toString()
        }
        // throttleFirst passes the first tap and drops any others within 1500 ms, so a quick
        // double tap sends a single order request.
        RxView.clicks(view.findViewById<TextView>(R.id.tv_ensure))
                .throttleFirst(1500, TimeUnit.MILLISECONDS)
                .subscribe(Consumer {
                    MobileEvent.onEvent("detail_goods_num", mapOf(Pair("_id", goodsEntity?.goods_id), Pair("type", goodsEntity?.type),
                            Pair("name", goodsEntity?.name), Pair("num", num.toString())))
                    // Type "2" builds a group order from goods_id and group_id. Every other type
                    // builds a one-item PreOrderEntity.
                    if (goodsEntity?.type == "2") {
                        mOrderCreateViewModel.makeGroupOrder(PreGroupOrderEntity().apply {
                            goods_id = goodsEntity?.goods_id
                            group_id = goodsEntity?.group_id
                            is_prepay = 1
                            // The label is needed because inside apply a plain num would refer to
                            // the entity's own property.
                            num = this@BuyNowDialogFragment.num
                        })
                    } else {
                        mOrderCreateViewModel.makeOrder(PreOrderEntity().apply {
                            goods = arrayListOf(GoodsEntity().apply {
                                set_id(goodsEntity?.goods_id)
                                setNum(this@BuyNowDialogFragment.num)
                                type = goodsEntity?.type
                            })
                            // Both branches mark the order as prepaid with is_prepay = 1.
                            is_prepay = 1
                        }
                                , true)
                    }
                })
    }
}
