/*
 * Builds the layout dimensions for the current device from two independent choices. Device class
 * alone picks the common set, while device class and orientation together pick the directional
 * set. Both sets come from fixed shared instances in their Kt holders, and every call wraps the
 * pair in a new AppDimensions.
 */
package com.galvano.platform.account.ui.compose.theme.dimensions;

import com.galvano.platform.common.log.JoypleLogger;

import org.jetbrains.annotations.NotNull;

public final class AppDimenstionsKt {

    @NotNull
    public static final AppDimensions getAppropriateDimensions(boolean isTablet, boolean isPortrait, boolean isExtraNarrow) {
        String message;
        String message2;

        CommonDimensions common;
        // isTablet is checked first, so a tablet flagged extra narrow still gets tablet common
        // dimensions; only this choice is logged.
        if (isTablet) {
            message2 = "TabletCommonDimensions selected";
            JoypleLogger.d(message2);
            common = CommonDimensionsKt.getTabletCommonDimensions();
        } else if (isExtraNarrow) {
            message = "MobileExtraNarrowDimensions selected";
            JoypleLogger.d(message);
            common = CommonDimensionsKt.getMobileExtraNarrowDimensions();
        } else {
            message = "MobileCommonDimensions selected";
            JoypleLogger.d(message);
            common = CommonDimensionsKt.getMobileCommonDimensions();
        }

        DirectionalDimensions directional;
        // isExtraNarrow plays no part here, so an extra-narrow phone in portrait gets the ordinary
        // mobile portrait set.
        if (isTablet && isPortrait) {
            directional = DirectionalDimensionsKt.getTabletPortraitDirectionalDimensions();
        } else if (isTablet && !isPortrait) {
            directional = DirectionalDimensionsKt.getTabletLandscapeDirectionalDimensions();
        } else if (!isTablet && isPortrait) {
            directional = DirectionalDimensionsKt.getMobilePortraitDirectionalDimensions();
        } else {
            directional = DirectionalDimensionsKt.getMobileLandscapeDirectionalDimensions();
        }
        return new AppDimensions(common, directional);
    }
}
