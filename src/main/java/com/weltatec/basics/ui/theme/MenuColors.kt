/*
 * Pairs a content color with a background color in one immutable value.
 */
package com.weltatec.basics.ui.theme

import androidx.compose.ui.graphics.Color

data class MenuColors(
    val content : Color,
    val background : Color,
)
