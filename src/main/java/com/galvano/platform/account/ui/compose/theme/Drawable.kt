package com.galvano.platform.account.ui.compose.theme

import androidx.annotation.DrawableRes
import com.galvano.platform.R

/**
 * Drawable resource ids for one theme; JoypleTheme picks one and provides it through
 * LocalAppDrawable.
 */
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

/**
 * The dark and light sets fill the same eight slots in the same order.
 */
val darkDrawableColor = Drawable(R.drawable.account_terms_dark, R.drawable.account_privacy_dark, R.drawable.checkbox_on_new_light, R.drawable.checkbox_off_new_dark, R.drawable.arrow_up_new_dark, R.drawable.arrow_down_new_dark, R.drawable.arrow_right_dark, R.drawable.country_checkbox_dark)

val lightDrawableColor = Drawable(R.drawable.account_terms, R.drawable.account_privacy, R.drawable.checkbox_on_new_light, R.drawable.checkbox_off_new_light, R.drawable.arrow_up_new_light, R.drawable.arrow_down_new_light, R.drawable.arrow_right, R.drawable.country_checkbox_light)
