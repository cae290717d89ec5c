/*
 * Stand-in for the ads SDK's loaded banner (see MobileAds): the stand-in never loads one.
 */
package com.google.android.libraries.ads.mobile.sdk.banner;

public interface BannerAd {
}
