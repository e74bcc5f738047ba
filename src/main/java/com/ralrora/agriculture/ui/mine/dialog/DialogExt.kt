package com.ralrora.agriculture.ui.mine.dialog

import android.support.v4.app.Fragment
import android.view.View

// The support library's Fragment has no requireView(): the dialogs of this package read their root view through this.
internal fun Fragment.requireView(): View = view ?: throw IllegalStateException("$this has no view")
