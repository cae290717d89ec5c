/*
 * Stand-in for the ads SDK's load error (see MobileAds). The stand-in has no ad to give, so every
 * load ends with NO_FILL.
 */
package com.google.android.libraries.ads.mobile.sdk.common;

public final class LoadAdError {
    public static final int NO_FILL = 3;

    private final int code;
    private final String message;

    private LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static LoadAdError noFill(AdRequest request) {
        return new LoadAdError(NO_FILL, "No ad for " + request.getAdUnitId() + ": no ad service on this device");
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
