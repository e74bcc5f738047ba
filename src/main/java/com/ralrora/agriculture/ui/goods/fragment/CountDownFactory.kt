/*
 * Singleton factory function that returns a new CountDown on every call.
 */
package com.ralrora.agriculture.ui.goods.fragment

import com.ralrora.agriculture.util.CountDown

internal object CountDownFactory : () -> CountDown {
    override fun invoke(): CountDown {
        return CountDown()
    }
}
