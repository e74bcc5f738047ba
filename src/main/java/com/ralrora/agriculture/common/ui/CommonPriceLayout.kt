/*
 * Fills an inflated common_price layout with price text: either one formatted price, or a
 * struck-through original price beside an active price. Both constructors run init, which attaches
 * the lazily inflated view, so the TextViews that setPrice looks up exist once construction ends.
 * The three-argument overload only supplies default text sizes.
 */
package com.ralrora.agriculture.common.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.blankj.utilcode.util.SpanUtils
import com.ralrora.agriculture.R
import com.ralrora.agriculture.util.SpanUtil

class CommonPriceLayout : FrameLayout {
    private val contentView by lazy {
        // With a null parent, the XML root's own layout params are dropped, and addView in init
        // gives the view FrameLayout's default params.
        LayoutInflater.from(context).inflate(R.layout.common_price, null)
    }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        init()
    }

    private fun init() {
        addView(contentView)
    }

    @SuppressLint("SetTextI18n")
    fun setPrice(
        priceActive: String?,
        price: String?,
        spec: String?,
        readTextSize: Int,
        strikeTextSize: Int
    ) {
        // Shows a single price when priceActive is null, blank or numerically equal to price; a
        // null price counts as "0", so "9.90" and "9.9" match. A non-blank, non-numeric string
        // throws NumberFormatException.
        if (priceActive.isNullOrBlank() || (priceActive ?: "0").toFloat() == (price ?: "0").toFloat()) { //不掺杂活动价
            // Hides the struck-through slot so a view reused from an earlier discounted call shows
            // only one price.
            findViewById<TextView>(R.id.tv_money_discount).visibility = View.GONE
            findViewById<TextView>(R.id.tv_money_count).text =
                SpanUtil.constructRedPriceSecondType(price, spec, readTextSize, strikeTextSize)
        } else {
            findViewById<TextView>(R.id.tv_money_discount).apply {
                visibility = View.VISIBLE
                // Here the original price is prefixed with "￥" and struck through, while the
                // active price takes the main slot below.
                text = SpanUtils().append("￥$price")
                    .setStrikethrough()
                    .create()
            }

            findViewById<TextView>(R.id.tv_money_count).apply {
                // Uses the same formatter as the single-price branch, so the main slot looks the
                // same whether or not a discount is shown.
                text =
                    SpanUtil.constructRedPriceSecondType(priceActive, spec, readTextSize, strikeTextSize)
            }

        }
    }

    fun setPrice(
        priceActive: String?,
        price: String?,
        spec: String?
    ) {
        // 14 and 10 are passed as readTextSize and strikeTextSize, in whatever unit SpanUtil
        // applies.
        setPrice(priceActive, price, spec, 14, 10)
    }
}
