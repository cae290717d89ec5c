/*
 * Holds two fixed Drawable bundles of drawable resource ids: one from the dark-variant resources
 * and one from their light counterparts. Each bundle is created once when the class loads and is
 * returned by its own getter.
 */
package com.galvano.platform.account.ui.compose.theme;

import com.galvano.platform.R;

import org.jetbrains.annotations.NotNull;

public final class DrawableKt {

    /**
     * Arguments are positional, so they follow the Drawable constructor's parameter order. Both
     * bundles list their resources in the same sequence, so a given position holds matching dark
     * and light images.
     */
    @NotNull
    private static final Drawable DarkDrawableColor = new Drawable(R.drawable.account_terms_dark, R.drawable.account_privacy_dark, R.drawable.checkbox_on_new_dark, R.drawable.checkbox_off_new_dark, R.drawable.arrow_up_new_dark, R.drawable.arrow_down_new_dark, R.drawable.arrow_right_dark, R.drawable.country_checkbox_dark);

    @NotNull
    private static final Drawable LightDrawableColor = new Drawable(R.drawable.account_terms, R.drawable.account_privacy, R.drawable.checkbox_on_new_light, R.drawable.checkbox_off_new_light, R.drawable.arrow_up_new_light, R.drawable.arrow_down_new_light, R.drawable.arrow_right, R.drawable.country_checkbox_light);

    @NotNull
    public static final Drawable getDarkDrawableColor() {
        return DarkDrawableColor;
    }

    @NotNull
    public static final Drawable getLightDrawableColor() {
        return LightDrawableColor;
    }
}
