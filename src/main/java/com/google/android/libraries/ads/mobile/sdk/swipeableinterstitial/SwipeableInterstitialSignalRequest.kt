/*
 * Describes a signal request for swipeable interstitial ads, created only through the nested
 * Builder. The Builder collects the common request values through BaseSignalRequestBuilder and the
 * ad-specific ones in its own fields. build copies everything into the private constructor, which
 * passes the common values up to SignalRequest and exposes the rest as overridden
 * SwipeableInterstitialRequest properties. self returns this typed as Builder, so chained calls
 * keep the subtype.
 */
package com.google.android.libraries.ads.mobile.sdk.swipeableinterstitial

import android.os.Bundle
import com.google.android.gms.common.annotation.KeepForSdk
import com.google.android.libraries.ads.mobile.sdk.banner.AdSize
import com.google.android.libraries.ads.mobile.sdk.common.BaseSignalRequestBuilder
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAd
import com.google.android.libraries.ads.mobile.sdk.signal.SignalRequest
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.LinkedHashSet

/** A signal request for swipeable interstitial ads. */
public class SwipeableInterstitialSignalRequest
/**
 * Private, so build is the only way to create an instance.
 */
private constructor(
  signalType: String,
  adUnitId: String,
  keywords: LinkedHashSet<String>,
  contentUrl: String,
  customTargeting: LinkedHashMap<String, String>,
  extras: Bundle,
  blockedCategories: HashSet<String>,
  allowedCategories: HashSet<String>,
  publisherProvidedIds: LinkedHashMap<String, String>,
  requestAgent: String,
  versionString: String,
  public override val maxScreenHoldDurationSeconds: Int,
  public override val adSize: AdSize?,
  @get:KeepForSdk
  public override val customClickGestureEnabled: Boolean,
  public override val customClickSwipeGestureDirection: NativeAd.SwipeGestureDirection?,
  public override val customClickSwipeGestureTapsAllowed: Boolean,
) :
  SignalRequest(
    signalType,
    adUnitId,
    keywords,
    contentUrl,
    customTargeting,
    extras,
    blockedCategories,
    allowedCategories,
    publisherProvidedIds,
    requestAgent,
    versionString,
  ),
  SwipeableInterstitialRequest {

  public class Builder
  public constructor(signalType: String) :
    BaseSignalRequestBuilder<Builder>(signalType), SwipeableInterstitialRequest.Builder<Builder> {

    // Zero means no duration was set, because the setter stores only positive values.
    private var maxScreenHoldDurationSeconds = 0

    private var adSize: AdSize? = null

    // Only the deprecated requestCustomClickGesture sets this; build passes it on as
    // customClickGestureEnabled.
    private var customClickGestureRequested = false

    private var customClickSwipeGestureDirection: NativeAd.SwipeGestureDirection? = null

    // Defaults to true, so taps stay allowed unless enableCustomClickSwipeGesture passes false.
    private var customClickSwipeGestureTapsAllowed: Boolean = true

    @KeepForSdk
    @Deprecated("Use enableCustomClickSwipeGesture(SwipeGestureDirection, Boolean) instead.")
    override fun requestCustomClickGesture(): Builder {
      // This leaves the swipe direction unset; the deprecated flag and the swipe settings are
      // stored independently.
      this.customClickGestureRequested = true
      return self()
    }

    override fun enableCustomClickSwipeGesture(
      customClickSwipeGestureDirection: NativeAd.SwipeGestureDirection,
      tapsAllowed: Boolean,
    ): Builder {
      this.customClickSwipeGestureDirection = customClickSwipeGestureDirection
      this.customClickSwipeGestureTapsAllowed = tapsAllowed
      return self()
    }

    override fun setAdSize(width: Int, height: Int): Builder {
      // Each call replaces any earlier size; width and height are not checked here.
      adSize = AdSize(width, height)
      return self()
    }

    override fun setMaxScreenHoldDurationSeconds(seconds: Int): Builder {
      // Zero or negative values are ignored and the earlier value is kept; setting 30 then -5
      // leaves 30.
      if (seconds > 0) {
        maxScreenHoldDurationSeconds = seconds
      }
      return self()
    }

    // Each call creates a new request from the builder's current state, so one builder can produce
    // several requests.
    fun build(): SwipeableInterstitialSignalRequest {
      return SwipeableInterstitialSignalRequest(
        signalType = m(),
        adUnitId = b(),
        keywords = c(),
        contentUrl = d(),
        customTargeting = e(),
        extras = f(),
        blockedCategories = g(),
        allowedCategories = h(),
        publisherProvidedIds = a(),
        requestAgent = j(),
        versionString = k(),
        maxScreenHoldDurationSeconds = maxScreenHoldDurationSeconds,
        adSize = adSize,
        customClickGestureEnabled = customClickGestureRequested,
        customClickSwipeGestureDirection = customClickSwipeGestureDirection,
        customClickSwipeGestureTapsAllowed = customClickSwipeGestureTapsAllowed,
      )
    }

    // Returning this as Builder lets setters from the base builder chain straight into this
    // builder's own methods.
    override fun self(): Builder {
      return this
    }
  }
}
