package com.galvano.platform.account.ui.compose.theme.dimensions

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The sizes that change with the device class and orientation: the main box's width and its
 * minimum height (the first two values of each set in DirectionalDimensionsKt.java).
 */
data class DirectionalDimensions(
    val mainWidthSize: Dp,
    val mainMinHeight: Dp,
)

val mobilePortraitDirectionalDimensions = DirectionalDimensions(340.dp, 340.dp)
val tabletPortraitDirectionalDimensions = DirectionalDimensions(420.dp, 420.dp)
val mobileLandscapeDirectionalDimensions = DirectionalDimensions(632.dp, 340.dp)
val tabletLandscapeDirectionalDimensions = DirectionalDimensions(784.dp, 420.dp)
