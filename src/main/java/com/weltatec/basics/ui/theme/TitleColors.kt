/*
 * Holds the text, background, setttingBackground and line colors as one immutable value.
 */
package com.weltatec.basics.ui.theme

import androidx.compose.ui.graphics.Color

data class TitleColors(
    val text : Color,
    val background : Color,
    val setttingBackground : Color,
    val line : Color,
)
