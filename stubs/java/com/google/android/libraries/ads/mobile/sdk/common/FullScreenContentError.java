/*
 * Stand-in for the ads SDK's error when a loaded ad fails to show (see MobileAds). The stand-in
 * loads no ad, so it never makes one.
 */
package com.google.android.libraries.ads.mobile.sdk.common;

public final class FullScreenContentError {
    private final int code;

    private FullScreenContentError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
