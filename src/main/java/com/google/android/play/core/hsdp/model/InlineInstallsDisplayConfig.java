/*
 * Holds where an inline install is displayed: a bottom sheet config, an engagement panel config,
 * or neither. builder() returns an InlineInstallsConfigBuilder, whose autoBuild creates the
 * instance. Builder.build then rejects the result if both configs are set. forBottomSheet and
 * forEngagementPanel are shortcuts that set one config and build.
 */
package com.google.android.play.core.hsdp.model;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Includes settings for customizing the installing experience.
 */
@Keep
public abstract class InlineInstallsDisplayConfig {
  @Nullable
  public abstract BottomSheetDisplayConfig bottomSheet();

  @Nullable
  public abstract EngagementPanelDisplayConfig engagementPanel();

  @NonNull
  public static Builder builder() {
    return new InlineInstallsConfigBuilder();
  }

  @NonNull
  public static InlineInstallsDisplayConfig forBottomSheet(@NonNull BottomSheetDisplayConfig config) {
    // Only one config is set here, so the both-set check in build cannot fail.
    return builder().setBottomSheet(config).build();
  }

  @NonNull
  public static InlineInstallsDisplayConfig forEngagementPanel(@NonNull EngagementPanelDisplayConfig config) {
    return builder().setEngagementPanel(config).build();
  }

  /** A builder for {@link InlineInstallsDisplayConfig} instances. */
  @Keep
  public abstract static class Builder {
    @NonNull
    public abstract Builder setBottomSheet(@Nullable BottomSheetDisplayConfig config);

    @NonNull
    public abstract Builder setEngagementPanel(@Nullable EngagementPanelDisplayConfig config);

    /**
     * Build the {@link InlineInstallsDisplayConfig} instance, throwing an {@link
     * IllegalArgumentException} if both bottomSheet and engagementPanel are set.
     */
    @NonNull
    public InlineInstallsDisplayConfig build() {
      InlineInstallsDisplayConfig config = autoBuild();
      // Checks the built object rather than the builder's fields, so the rule holds however a
      // subclass stores the values. Setting neither config passes.
      if (config.bottomSheet() != null && config.engagementPanel() != null) {
        throw new IllegalArgumentException(
            "InlineInstallsDisplayConfig cannot configure both bottomSheet and engagementPanel.");
      }
      return config;
    }

    public abstract InlineInstallsDisplayConfig autoBuild();
  }
}
