package com.galvano.platform.account.ui.compose.utils

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.galvano.platform.common.log.JoypleLogger

/**
 * How far a screen moves up so that a focused text field stays above the keyboard (the Kotlin
 * source of ImeOffsetY.java, which is decompiled and can't compile as Java).
 */
class ImeOffsetY {
    var offsetY: Dp = 0.dp

    /**
     * A non-positive keyboard height resets the offset to 0. From 0 or above, the offset becomes
     * -(height - y) if that difference is positive, else 0. Once negative, each call subtracts
     * the difference again.
     */
    fun caculatHeight(keyboardHeight: Dp, textFieldBottomPosition: Dp) {
        val offsetHeight = keyboardHeight - textFieldBottomPosition
        JoypleLogger.d("Keyboard Height: $keyboardHeight , TextField bottom: $textFieldBottomPosition, Caculated Height: $offsetHeight")
        offsetY = if (keyboardHeight <= 0.dp) 0.dp
        else if (offsetY >= 0.dp) (if (offsetHeight > 0.dp) -offsetHeight else 0.dp)
        else offsetY - offsetHeight
    }
}
