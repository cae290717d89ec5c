package com.galvano.platform.account.ui.compose.theme.dimensions

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Sizes that depend on the device class and orientation: the main panel's width and least height.
 */
data class DirectionalDimensions(
    val mainWidthSize: Dp,
    val mainMinHeight: Dp,
)

/**
 * Only landscape makes the two differ: a wider panel of the same least height.
 */
val mobilePortraitDirectionalDimensions = DirectionalDimensions(340.dp, 340.dp)
val tabletPortraitDirectionalDimensions = DirectionalDimensions(420.dp, 420.dp)
val mobileLandscapeDirectionalDimensions = DirectionalDimensions(632.dp, 340.dp)
val tabletLandscapeDirectionalDimensions = DirectionalDimensions(784.dp, 420.dp)
