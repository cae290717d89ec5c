/*
 * Bundles the shared dimension set and the directional set into one value.
 */
package com.galvano.platform.account.ui.compose.theme.dimensions

data class AppDimensions(
    val common: CommonDimensions,
    val directional: DirectionalDimensions,
)
