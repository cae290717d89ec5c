/*
 * Stand-in for the ads SDK's banner size in dp (see MobileAds).
 */
package com.google.android.libraries.ads.mobile.sdk.banner;

public final class AdSize {
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
