/*
 * Groups drawable resource IDs for menu and policy icons into one value, so a theme can swap the
 * whole icon set at once.
 */
package com.galvano.platform.account.ui.compose.theme

import androidx.annotation.DrawableRes

data class Drawable(
    @DrawableRes val menuTerms: Int,
    @DrawableRes val menuPrivacy: Int,
    @DrawableRes val policy_checkbox_on: Int,
    @DrawableRes val policy_checkbox_off: Int,
    @DrawableRes val policy_arrow_up: Int,
    @DrawableRes val policy_arrow_down: Int,
    @DrawableRes val policy_arrow_right: Int,
    @DrawableRes val policy_country_check: Int,
)
