/*
 * Groups the colors for text-entry fields and dropdown menus into one immutable value that
 * supports equality checks and copy().
 */
package com.weltatec.basics.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Every color must be supplied by the caller because no property has a default value.
 */
data class ComponentColors(
    val editTextBg: Color,
    val editTextPlaceholder: Color,
    val editTitle: Color,
    val editAlert: Color,
    val editContents: Color,
    val editVisibilityIcon: Color,

    val dropdownItemBg: Color,
    val dropdownHeader: Color,
    val dropdownItem: Color,
    val dropdownItemCheck: Color,
    val dropdownArrow: Color

)
