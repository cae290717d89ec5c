/*
 * The four sets below are built by position, so each argument's place in the constructor order
 * decides which field it fills. Reordering, inserting or removing a field shifts every value that
 * follows it, in all four sets at once.
 */
package com.galvano.platform.account.ui.compose.theme.dimensions

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The sizes that change with the device class and orientation: the main box's width and its
 * minimum height, then the login screen's paddings and button sizes (the 25 values of each set
 * in DirectionalDimensionsKt.java, in its order).
 */
data class DirectionalDimensions(
    val mainWidthSize: Dp,
    val mainMinHeight: Dp,
    val loginTopPadding: Dp,
    val loginPaddingStartEnd: Dp,
    val loginPadding: Dp,
    val loginTopEtc1Padding: Dp,
    val loginTopEtc2Padding: Dp,
    val loginTopEtc3Padding: Dp,
    val loginTopEtc4Padding: Dp,
    val loginTopEtc5Padding: Dp,
    val loginTopEtc6Padding: Dp,
    val loginSubEtc1Padding: Dp,
    val loginSubEtc2Padding: Dp,
    val loginSubEtc3Padding: Dp,
    val loginSubEtc4Padding: Dp,
    val loginSubEtc5Padding: Dp,
    val loginSubEtc6Padding: Dp,
    val loginLongBtnWidth: Dp,
    val loginLognBtnHeight: Dp,
    val loginLongBtnPadding: Dp,
    val loginLongShortBtnPadding: Dp,
    val loginShortBtnSize: Dp,
    val loginShortBtn1Padding: Dp,
    val loginShortBtn2Padding: Dp,
    val loginShortBtn3Padding: Dp,
)

/**
 * The start/end padding centres the 285 dp long button in the 340 dp box: (340 - 285) / 2 = 27.5.
 */
val mobilePortraitDirectionalDimensions = DirectionalDimensions(340.dp, 340.dp, 24.dp, 27.5.dp, 24.dp, 32.dp, 48.dp, 48.dp, 60.dp, 60.dp, 48.dp, 24.dp, 24.dp, 24.dp, 24.dp, 24.dp, 24.dp, 285.dp, 45.dp, 9.dp, 13.dp, 45.dp, 13.dp, 13.dp, 12.dp)
/**
 * The same centring holds here: (420 - 352) / 2 = 34.
 */
val tabletPortraitDirectionalDimensions = DirectionalDimensions(420.dp, 420.dp, 34.dp, 34.dp, 34.dp, 44.dp, 84.dp, 68.dp, 84.dp, 84.dp, 68.dp, 34.dp, 34.dp, 34.dp, 34.dp, 34.dp, 34.dp, 352.dp, 56.dp, 10.dp, 18.dp, 56.dp, 12.dp, 13.dp, 12.dp)
/**
 * Only the width grows in landscape. The minimum height stays at the portrait set's value: 340 for
 * the mobile sets and 420 for the tablet sets.
 */
val mobileLandscapeDirectionalDimensions = DirectionalDimensions(632.dp, 340.dp, 24.dp, 41.5.dp, 24.dp, 24.dp, 32.dp, 32.dp, 80.dp, 48.dp, 32.dp, 24.dp, 32.dp, 32.dp, 24.dp, 48.dp, 32.dp, 308.dp, 39.dp, 8.dp, 10.dp, 44.dp, 9.dp, 24.dp, 24.dp)
val tabletLandscapeDirectionalDimensions = DirectionalDimensions(784.dp, 420.dp, 28.dp, 51.dp, 34.dp, 34.dp, 44.dp, 44.dp, 80.dp, 68.dp, 44.dp, 34.dp, 44.dp, 44.dp, 34.dp, 68.dp, 44.dp, 380.dp, 50.dp, 7.dp, 10.dp, 53.dp, 10.dp, 34.dp, 34.dp)
