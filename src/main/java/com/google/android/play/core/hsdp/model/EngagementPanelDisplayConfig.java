package com.google.android.play.core.hsdp.model;

import androidx.annotation.FloatRange;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;

/**
 * Configures the visual properties for the engagement panel format.
 */
@Keep
public abstract class EngagementPanelDisplayConfig {
  /**
   * Default height ratio. With DEFAULT_DISMISS_THRESHOLD of 0.2 it passes the check in build(),
   * because 0.2 < 0.6.
   */
  public static final float DEFAULT_CALLER_HEIGHT_RATIO = 0.6f;

  public static final float DEFAULT_CALLER_WIDTH_RATIO = 0.6f;

  public static final float DEFAULT_DISMISS_THRESHOLD = 0.2f;
  public static final int MIN_WIDTH_DP = 380;

  /** Height ratio of the parent view. */
  @FloatRange(from = 0.0f, to = 1.0f, fromInclusive = false)
  public abstract float callerHeightRatio();

  /** Width ratio of the parent view. */
  @FloatRange(from = 0.0f, to = 1.0f, fromInclusive = false)
  public abstract float callerWidthRatio();

  /**
   * Dismiss threshold of the panel. Default to {@link #DEFAULT_DISMISS_THRESHOLD}.
   */
  @FloatRange(from = 0.0f, to = 1.0f, toInclusive = false)
  public abstract float dismissThreshold();

  /** Where the panel is anchored to the screen. Default to {@link LayoutGravity#START}. */
  @NonNull
  public abstract LayoutGravity landscapeAnchoring();

  @NonNull
  public abstract CornerStyle cornerStyle();

  @NonNull
  public abstract Builder toBuilder();

  /**
   * Creates a new {@link Builder} instance with default values that you can use to create a {@link
   * EngagementPanelDisplayConfig} instance.
   */
  @NonNull
  public static Builder builder() {
    // Every required property is given a value here, so build() succeeds even if no setter is
    // called. A caller who lowers the height ratio to 0.2 or below must also lower the dismiss
    // threshold, or build() throws.
    return new EngagementPanelConfigBuilder()
        .setCallerHeightRatio(DEFAULT_CALLER_HEIGHT_RATIO)
        .setCallerWidthRatio(DEFAULT_CALLER_WIDTH_RATIO)
        .setDismissThreshold(DEFAULT_DISMISS_THRESHOLD)
        .setLandscapeAnchoring(LayoutGravity.START)
        .setCornerStyle(CornerStyle.DEFAULT);
  }

  /** A builder for {@link EngagementPanelDisplayConfig} instances. */
  @Keep
  public abstract static class Builder {
    /** The caller app's height ratio for the height of the panel. */
    @NonNull
    public abstract Builder setCallerHeightRatio(
        @FloatRange(from = 0.0f, to = 1.0f, fromInclusive = false) float ratio);

    /** The caller app's width ratio for the width of the panel. */
    @NonNull
    public abstract Builder setCallerWidthRatio(
        @FloatRange(from = 0.0f, to = 1.0f, fromInclusive = false) float ratio);

    /**
     * Sets the dismiss threshold of the panel.
     *
     * <p>{@link #build()} will throw exception if the dismissThreshold is greater than or equal to
     * the caller height ratio.
     */
    @NonNull
    public abstract Builder setDismissThreshold(
        @FloatRange(from = 0.0f, to = 1.0f, toInclusive = false) float dismissThreshold);

    /** Where the panel is anchored to the screen in landscape mode. */
    @NonNull
    public abstract Builder setLandscapeAnchoring(@NonNull LayoutGravity gravity);

    @NonNull
    public abstract Builder setCornerStyle(@NonNull CornerStyle cornerStyle);

    /**
     * Builds the config and validates its ratios.
     */
    @NonNull
    public EngagementPanelDisplayConfig build() {
      // autoBuild runs first, so a missing property raises IllegalStateException before any range
      // check raises IllegalArgumentException.
      EngagementPanelDisplayConfig config = autoBuild();

      // Validate callerHeightRatio
      float heightRatio = config.callerHeightRatio();
      // NaN is tested on its own because every comparison with NaN is false, so NaN would
      // otherwise pass both bounds. 1.0 is accepted and 0.0 is rejected.
      if (Float.isNaN(heightRatio) || heightRatio <= 0.0f || heightRatio > 1.0f) {
        throw new IllegalArgumentException("callerHeightRatio must be in (0.0, 1.0], got " + heightRatio);
      }

      // Validate callerWidthRatio
      float widthRatio = config.callerWidthRatio();
      if (Float.isNaN(widthRatio) || widthRatio <= 0.0f || widthRatio > 1.0f) {
        throw new IllegalArgumentException("callerWidthRatio must be in (0.0, 1.0], got " + widthRatio);
      }

      // Validate dismissThreshold
      float threshold = config.dismissThreshold();
      // The upper bound is the height ratio, not 1.0, so the height ratio must be validated first.
      // For example, with a height of 0.6 a threshold of 0.6 is rejected and 0.59 is accepted. 0.0
      // is allowed.
      if (Float.isNaN(threshold) || threshold < 0.0f || threshold >= heightRatio) {
        throw new IllegalArgumentException(
            "dismissThreshold must be in [0.0, callerHeightRatio), got dismissThreshold="
                + threshold
                + " and callerHeightRatio="
                + heightRatio);
      }

      return config;
    }

    /**
     * Builds without any range checks. Use build() to get a validated config.
     */
    public abstract EngagementPanelDisplayConfig autoBuild();
  }
}
