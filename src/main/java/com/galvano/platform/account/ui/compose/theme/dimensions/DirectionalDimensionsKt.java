/*
 * Defines four fixed DirectionalDimensions instances, one for each pairing of phone or tablet with
 * portrait or landscape. Each is built once when the class loads from positional Dp values and is
 * handed out by its getter. getAppropriateDimensions maps its isTablet and isPortrait flags onto
 * these four getters.
 */
package com.galvano.platform.account.ui.compose.theme.dimensions;

import androidx.compose.ui.unit.Dp;

import org.jetbrains.annotations.NotNull;

public final class DirectionalDimensionsKt {

    /**
     * Each slot's meaning comes from the DirectionalDimensions constructor's parameter order, so
     * inserting or reordering a parameter there shifts the values in all four sets. In portrait
     * the first two slots are equal, here 340 and 340.
     */
    @NotNull
    private static final DirectionalDimensions MobilePortraitDirectionalDimensions = new DirectionalDimensions(Dp.constructor_impl(340), Dp.constructor_impl(340), Dp.constructor_impl(24), Dp.constructor_impl(27.5f), Dp.constructor_impl(24), Dp.constructor_impl(32), Dp.constructor_impl(48), Dp.constructor_impl(48), Dp.constructor_impl(60), Dp.constructor_impl(60), Dp.constructor_impl(48), Dp.constructor_impl(24), Dp.constructor_impl(24), Dp.constructor_impl(24), Dp.constructor_impl(24), Dp.constructor_impl(24), Dp.constructor_impl(24), Dp.constructor_impl(285), Dp.constructor_impl(45), Dp.constructor_impl(9), Dp.constructor_impl(13), Dp.constructor_impl(45), Dp.constructor_impl(13), Dp.constructor_impl(13), Dp.constructor_impl(12), null);

    /**
     * Most phone portrait slots grow for tablet, e.g. the first two go from 340 to 420. Not every
     * slot grows: the third from last drops from 13 to 12, and the last two stay at 13 and 12.
     */
    @NotNull
    private static final DirectionalDimensions TabletPortraitDirectionalDimensions = new DirectionalDimensions(Dp.constructor_impl(420), Dp.constructor_impl(420), Dp.constructor_impl(34), Dp.constructor_impl(34), Dp.constructor_impl(34), Dp.constructor_impl(44), Dp.constructor_impl(84), Dp.constructor_impl(68), Dp.constructor_impl(84), Dp.constructor_impl(84), Dp.constructor_impl(68), Dp.constructor_impl(34), Dp.constructor_impl(34), Dp.constructor_impl(34), Dp.constructor_impl(34), Dp.constructor_impl(34), Dp.constructor_impl(34), Dp.constructor_impl(352), Dp.constructor_impl(56), Dp.constructor_impl(10), Dp.constructor_impl(18), Dp.constructor_impl(56), Dp.constructor_impl(12), Dp.constructor_impl(13), Dp.constructor_impl(12), null);

    /**
     * Landscape widens the first slot to 632 while the second stays at 340 as in portrait, so only
     * the first of that pair follows orientation. Values such as 41.5f show that Dp takes floats;
     * int literals are widened.
     */
    @NotNull
    private static final DirectionalDimensions MobileLandscapeDirectionalDimensions = new DirectionalDimensions(Dp.constructor_impl(632), Dp.constructor_impl(340), Dp.constructor_impl(24), Dp.constructor_impl(41.5f), Dp.constructor_impl(24), Dp.constructor_impl(24), Dp.constructor_impl(32), Dp.constructor_impl(32), Dp.constructor_impl(80), Dp.constructor_impl(48), Dp.constructor_impl(32), Dp.constructor_impl(24), Dp.constructor_impl(32), Dp.constructor_impl(32), Dp.constructor_impl(24), Dp.constructor_impl(48), Dp.constructor_impl(32), Dp.constructor_impl(308), Dp.constructor_impl(39), Dp.constructor_impl(8), Dp.constructor_impl(10), Dp.constructor_impl(44), Dp.constructor_impl(9), Dp.constructor_impl(24), Dp.constructor_impl(24), null);

    /**
     * Tablet landscape repeats that pattern with 784 and 420. Its third slot is 28, smaller than
     * the 34 used in tablet portrait.
     */
    @NotNull
    private static final DirectionalDimensions TabletLandscapeDirectionalDimensions = new DirectionalDimensions(Dp.constructor_impl(784), Dp.constructor_impl(420), Dp.constructor_impl(28), Dp.constructor_impl(51), Dp.constructor_impl(34), Dp.constructor_impl(34), Dp.constructor_impl(44), Dp.constructor_impl(44), Dp.constructor_impl(80), Dp.constructor_impl(68), Dp.constructor_impl(44), Dp.constructor_impl(34), Dp.constructor_impl(44), Dp.constructor_impl(44), Dp.constructor_impl(34), Dp.constructor_impl(68), Dp.constructor_impl(44), Dp.constructor_impl(380), Dp.constructor_impl(50), Dp.constructor_impl(7), Dp.constructor_impl(10), Dp.constructor_impl(53), Dp.constructor_impl(10), Dp.constructor_impl(34), Dp.constructor_impl(34), null);

    /**
     * Each getter returns the same shared instance on every call, not a copy.
     */
    @NotNull
    public static final DirectionalDimensions getMobileLandscapeDirectionalDimensions() {
        return MobileLandscapeDirectionalDimensions;
    }

    @NotNull
    public static final DirectionalDimensions getMobilePortraitDirectionalDimensions() {
        return MobilePortraitDirectionalDimensions;
    }

    @NotNull
    public static final DirectionalDimensions getTabletLandscapeDirectionalDimensions() {
        return TabletLandscapeDirectionalDimensions;
    }

    @NotNull
    public static final DirectionalDimensions getTabletPortraitDirectionalDimensions() {
        return TabletPortraitDirectionalDimensions;
    }
}
