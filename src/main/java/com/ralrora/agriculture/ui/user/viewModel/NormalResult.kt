/*
 * A success flag with text for display; the text may be empty.
 */
package com.ralrora.agriculture.ui.user.viewModel

data class NormalResult(val status:Boolean,
                        val msg:String
)
