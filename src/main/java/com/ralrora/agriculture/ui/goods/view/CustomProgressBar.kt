/*
 * A horizontal ProgressBar that also draws a text string centred over the bar. setProgress takes a
 * fraction and scales it to the fixed 0..100 range set in init. setText stores the string and
 * invalidates, and onDraw draws the bar first and then the text with the shared paint.
 * setTextColor changes only the paint and does not invalidate, so the new colour shows on the next
 * redraw.
 */
package com.ralrora.agriculture.ui.goods.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.support.annotation.ColorInt
import android.util.AttributeSet
import android.widget.ProgressBar

import com.scwang.smartrefresh.layout.util.DensityUtil

/**
 * 中间绘制文字的横向进度条
 */
class CustomProgressBar : ProgressBar {

    /**
     * 字体大小
     */
    companion object {
        /**
         * Despite the name, this value is passed to DensityUtil.dp2px, so it is treated as dp.
         */
        const val TEXT_SIZE_SP = 10f
    }

    /**
     * 当前进度
     */
    private var mProgress = 0f

    /**
     * 画笔
     */
    private val mPaint by lazy {
        Paint()
    }

    /**
     * 当前绘制文本
     */
    private var content = ""

    /**
     * 上下文
     */
    private lateinit var mContext: Context

    /**
     * Passing the horizontal style attribute makes the code-only constructor draw a bar rather
     * than a spinner.
     */
    constructor(context: Context) : super(context, null, android.R.attr.progressBarStyleHorizontal) {
        mContext = context
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
        init()
    }

    @Synchronized
    fun setProgress(progress: Float) {
        // The fraction is scaled to the 0..100 range, so 0.35 becomes 35.
        super.setProgress((100 * progress).toInt())
        mProgress = progress
        invalidate() //重新绘制当前组件
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawText(canvas)
    }

    private fun init() {
        //设置是否是精确显示
        isIndeterminate = false
        // A max of 100 matches the scaling in setProgress.
        max = 100
        //抗锯齿
        mPaint.isDither = true
        mPaint.isAntiAlias = true
        mPaint.style = Paint.Style.FILL_AND_STROKE
        mPaint.textAlign = Paint.Align.LEFT
        mPaint.textSize = DensityUtil.dp2px(TEXT_SIZE_SP).toFloat()
        mPaint.color = Color.parseColor("#16BC2E")
        mPaint.typeface = Typeface.MONOSPACE
    }

    fun setTextColor(@ColorInt textColor: Int) {
        mPaint.color = textColor
    }

    private fun drawText(canvas: Canvas) {
        val textRect = Rect()
        mPaint.getTextBounds(content, 0, content.length, textRect)
        // Example: a width of 200 and a text-bounds centerX of 20 give x = 80. For y, bounds sit
        // above the baseline, so centerY is negative and the baseline drops below the middle,
        // centring the text vertically.
        val textMoveX = this.width / 2 - textRect.centerX()
        val textMoveY = this.height / 2 - textRect.centerY()
        canvas.drawText(content, textMoveX.toFloat(), textMoveY.toFloat(), mPaint)
    }

    fun setText(content: String) {
        this.content = content
        invalidate()
    }
}
