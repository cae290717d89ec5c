/*
 * Holds button text, divider text and divider line colors as one immutable value.
 */
package com.weltatec.basics.ui.theme

import androidx.compose.ui.graphics.Color

data class LoginColors(
    val btnText : Color,
    val dividerText : Color,
    val dividerLine : Color,
)
