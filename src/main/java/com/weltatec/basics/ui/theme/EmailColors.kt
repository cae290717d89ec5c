/*
 * Bundles five Compose colors as one immutable value, and copy() can change any single color.
 */
package com.weltatec.basics.ui.theme

import androidx.compose.ui.graphics.Color

data class EmailColors(
    val account: Color,
    val findCheck : Color,
    val subContents   : Color,
    val bootomBtnBackground    : Color,
    val bootomBtnText   : Color,
)
