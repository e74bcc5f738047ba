/*
 * Shows a countdown as four cells (days, hours, minutes, seconds) inside a count_down layout that
 * each constructor attaches through init. changeStyle switches the title and every cell between a
 * running look ("距结束", white text on count_down_bg) and a not-started look ("距开始", dark text on
 * count_down_not_start_bg). setCountDownTime only writes the digits and never touches the style,
 * so the two calls are independent. Callers set the style when the state changes and refresh the
 * time as often as needed.
 */
package com.ralrora.agriculture.common.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import com.ralrora.agriculture.R

import java.util.Locale

class CountDownLayout : FrameLayout {
    private val contentView by lazy {
        LayoutInflater.from(context).inflate(R.layout.count_down, null)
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

    /**
     * true means counting down to the end, false to the start. Each branch restyles all four
     * cells, so a call fully replaces the previous look.
     */
    fun changeStyle(isStart: Boolean) {
        if (isStart) {
            contentView.findViewById<TextView>(R.id.tv_count_down_title).text = "距结束"

            contentView.findViewById<TextView>(R.id.tv_day)
                .setBackgroundResource(R.drawable.count_down_bg)
            contentView.findViewById<TextView>(R.id.tv_day).setTextColor(Color.parseColor("#FFFFFF"))

            contentView.findViewById<TextView>(R.id.tv_hour)
                .setBackgroundResource(R.drawable.count_down_bg)
            contentView.findViewById<TextView>(R.id.tv_hour)
                .setTextColor(Color.parseColor("#FFFFFF"))

            contentView.findViewById<TextView>(R.id.tv_minute)
                .setBackgroundResource(R.drawable.count_down_bg)
            contentView.findViewById<TextView>(R.id.tv_minute)
                .setTextColor(Color.parseColor("#FFFFFF"))

            contentView.findViewById<TextView>(R.id.tv_second)
                .setBackgroundResource(R.drawable.count_down_bg)
            contentView.findViewById<TextView>(R.id.tv_second)
                .setTextColor(Color.parseColor("#FFFFFF"))
        } else {
            contentView.findViewById<TextView>(R.id.tv_count_down_title).text = "距开始"

            contentView.findViewById<TextView>(R.id.tv_day)
                .setBackgroundResource(R.drawable.count_down_not_start_bg)
            contentView.findViewById<TextView>(R.id.tv_day)
                .setTextColor(Color.parseColor("#131413"))

            contentView.findViewById<TextView>(R.id.tv_hour)
                .setBackgroundResource(R.drawable.count_down_not_start_bg)
            contentView.findViewById<TextView>(R.id.tv_hour)
                .setTextColor(Color.parseColor("#131413"))

            contentView.findViewById<TextView>(R.id.tv_minute)
                .setBackgroundResource(R.drawable.count_down_not_start_bg)
            contentView.findViewById<TextView>(R.id.tv_minute)
                .setTextColor(Color.parseColor("#131413"))

            contentView.findViewById<TextView>(R.id.tv_second)
                .setBackgroundResource(R.drawable.count_down_not_start_bg)
            contentView.findViewById<TextView>(R.id.tv_second)
                .setTextColor(Color.parseColor("#131413"))
        }
    }

    /**
     * timeInterval is in milliseconds, and integer division drops leftover milliseconds. For
     * example, 90061000 gives 90061 s: ss=1, mi=1501%60=1, hh=25%24=1, dd=1, which displays as 01
     * 01 01 01.
     */
    fun setCountDownTime(timeInterval: Long) {
        var ss = (timeInterval / 1000) % 60
        var mi = (timeInterval / 1000 / 60) % 60
        var hh = (timeInterval / 1000 / 3600) % 24
        // Days are not wrapped, so 100 or more days shows three digits; %02d only pads on the
        // left. A negative interval yields negative parts, shown for example as "-5".
        var dd = timeInterval / 1000 / 3600 / 24
        // Formatting with the default locale means the digits follow that locale's zero digit.
        val ssStr = String.format(Locale.getDefault(), "%02d", ss)
        val miStr = String.format(Locale.getDefault(), "%02d", mi)
        val hhStr = String.format(Locale.getDefault(), "%02d", hh)
        val ddStr = String.format(Locale.getDefault(), "%02d", dd)

        // The four cells are written in a fixed order on every call, so a caller ticking once a
        // second redraws all of them each time.
        contentView.findViewById<TextView>(R.id.tv_day).text = ddStr
        contentView.findViewById<TextView>(R.id.tv_hour).text = hhStr
        contentView.findViewById<TextView>(R.id.tv_minute).text = miStr
        contentView.findViewById<TextView>(R.id.tv_second).text = ssStr
    }
}
