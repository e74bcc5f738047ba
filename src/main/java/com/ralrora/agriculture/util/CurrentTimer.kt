/*
 * Keeps a shared clock in milliseconds that moves forward 1000 every second once currentTime has
 * been set.
 */
package com.ralrora.agriculture.util

import java.util.Timer
import java.util.TimerTask

object CurrentTimer {

    var currentTime: Long? = null

    private val timer  by lazy {
        Timer()
    }

    fun currentTimer() {
        if (currentTime == null) {
            return
        }
        // Each call schedules one more task, which adds another 1000 per second.
        timer.schedule(object : TimerTask() {
            override fun run() {
                currentTime = currentTime!! + 1000
            }
        }, 0, 1000)
    }

}
