/*
 * Groups a background color and a contents color into one immutable value.
 */
package com.weltatec.basics.ui.theme

import androidx.compose.ui.graphics.Color

data class DefaultColors(
    val background : Color,
    val contents : Color,
)
