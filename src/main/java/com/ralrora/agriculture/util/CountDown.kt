/*
 * Shows countdowns for goods tied to layouts. A one-second timer reads the shared clock in
 * CurrentTimer and works out the time left until each item's start, or until its end once it has
 * started. It sends each result to the item's layout through post. Items are added through
 * refreshView, start begins the ticking, stop and onResume pause and resume it, and onDestroy ends
 * it.
 */
package com.ralrora.agriculture.util

import com.ralrora.agriculture.common.ui.CountDownLayout
import com.ralrora.agriculture.service.goods.entity.GoodsEntity
import java.util.concurrent.ConcurrentHashMap
import java.util.Timer
import java.util.TimerTask

class CountDown {

    private val timer by lazy {
        Timer()
    }
    /**
     * When this is false, each tick skips every entry, but the timer keeps firing.
     */
    private var running = true
    private var started = false//防止多次调用

    fun start() {
        if (started) {
            return
        }
        started = true
        // The first tick comes 1000 ms after start, then one every 1000 ms. Since started stays
        // true, calling start again after onDestroy does nothing.
        timer.schedule(object : TimerTask() {
            override fun run() {
                for ((countDownLy, item) in goodsByLayout) {

                    if (!running) {
                        continue
                    }
                    // If the clock has not been set yet, break drops the rest of this tick.
                    val currentTime = CurrentTimer.currentTime ?: break
                    //判断开始时间还是结束时间
                    if (item.start_time > currentTime) {
                        // Example: start_time 10_000 and clock 9_500 give 500, which is under
                        // 1000, so refresh is called in place of a display update.
                        val startTime = item.start_time - currentTime

                        countDownLy.post {
                            if (startTime < 1000) {
                                callBack?.refresh()
                            } else {
                                countDownLy.setCountDownTime(startTime)
                            }
                        }
                    } else if (item.end_time != null) {//结束时间
                        // Example: end_time 20_000 and clock 19_200 give 800, so the item is
                        // deleted and its layout dropped. The removal runs inside the posted
                        // block, and ConcurrentHashMap lets that happen while iterating.
                        val endCountDownTime = item.end_time!!.toLong() - currentTime
                        countDownLy.post {
                            if (endCountDownTime < 1000) {
                                callBack?.delete(item)
                                goodsByLayout.remove(countDownLy)
                            } else {
                                countDownLy.setCountDownTime(endCountDownTime)
                            }
                        }
                    }
                }
            }

        }, 1000, 1000)
    }

    /**
     * Each layout holds one item, so registering the same layout again replaces its goods.
     */
    private val goodsByLayout by lazy {
        ConcurrentHashMap<CountDownLayout, GoodsEntity>()
    }

    /**
     * Only the three-argument refreshView sets this, and the last one set serves every entry.
     */
    private var callBack: DeleteCallBack? = null//外面通知更新view

    fun refreshView(deleteCallBack: DeleteCallBack, countDownLayout: CountDownLayout, goodsEntity: GoodsEntity) {
        // Only types "2" and "4" are tracked. For any other type, an item already held for this
        // layout stays in place.
        if (goodsEntity.type != "2" && goodsEntity.type != "4") {
            return
        }

        callBack = deleteCallBack
        goodsByLayout[countDownLayout] = goodsEntity
    }

    fun refreshView(countDownLayout: CountDownLayout, goodsEntity: GoodsEntity) {
        if (goodsEntity.type != "2" && goodsEntity.type != "4") {
            return
        }
        goodsByLayout[countDownLayout] = goodsEntity
    }

    /**
     * 开始
     */
    fun onResume() {
        running = true
    }

    /**
     * 停止
     */
    fun stop() {
        running = false
    }

    /**
     * 销毁
     */
    fun onDestroy() {
        running = false
        // A cancelled Timer can't take new tasks.
        timer.cancel()
        goodsByLayout.clear()
    }

}
