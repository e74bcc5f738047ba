/*
 * Shorthand for setting a click listener from a Kotlin lambda that receives the clicked view.
 */
package com.ralrora.agriculture.util.ext

import android.view.View

fun View.onClick(action: (View) -> Unit) = setOnClickListener { action(it) }
