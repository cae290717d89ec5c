package com.galvano.platform.common.core;

import android.content.pm.ActivityInfo;

/**
 * The orientation in which the SDK shows a screen, as Android's requested orientation value.
 */
public enum ScreenOrientation {
    SENSOR(ActivityInfo.SCREEN_ORIENTATION_SENSOR),
    PORTRAIT(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT),
    LANDSCAPE(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

    private final int mAndroidScreenValue;

    ScreenOrientation(int androidScreenValue) {
        mAndroidScreenValue = androidScreenValue;
    }

    public int getAndroidScreenValue() {
        return mAndroidScreenValue;
    }
}
