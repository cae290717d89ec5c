/*
 * Collects the five engagement panel settings through chained setters and turns them into an
 * immutable EngagementPanelConfigImpl in autoBuild. A float field starts at 0, so that default
 * cannot be told apart from a real zero. Each float setter therefore records that it ran in a bit
 * of setFlags. The two object properties count as present when non-null, and their setters reject
 * null. autoBuild only checks that every property is present: the range checks run afterwards in
 * EngagementPanelDisplayConfig.Builder.build, which calls autoBuild first. The copy constructor,
 * used by toBuilder, seeds every field from an existing config.
 */
package com.google.android.play.core.hsdp.model;

final class EngagementPanelConfigBuilder extends EngagementPanelDisplayConfig.Builder {
    private float callerHeightRatio;
    private float callerWidthRatio;
    private CornerStyle cornerStyle;
    private float dismissThreshold;
    private LayoutGravity landscapeAnchoring;
    /**
     * Bit mask of the float properties set so far: 1 for height ratio, 2 for width ratio, 4 for
     * dismiss threshold, so 7 means all three.
     */
    private byte setFlags;

    /**
     * Starts with every property missing; EngagementPanelDisplayConfig.builder() fills all five
     * through the setters.
     */
    public EngagementPanelConfigBuilder() {
    }

    public EngagementPanelConfigBuilder(EngagementPanelDisplayConfig config) {
        this.callerHeightRatio = config.callerHeightRatio();
        this.callerWidthRatio = config.callerWidthRatio();
        this.dismissThreshold = config.dismissThreshold();
        this.landscapeAnchoring = config.landscapeAnchoring();
        this.cornerStyle = config.cornerStyle();
        // All three floats come from a built config, so all three bits are marked at once (1|2|4 =
        // 7).
        this.setFlags = 7;
    }

    @Override
    public final EngagementPanelDisplayConfig autoBuild() {
        // The fast path needs all three flag bits and both object fields. Otherwise each missing
        // name is added, so one exception lists them all. For example, setFlags 5 with cornerStyle
        // null gives "Missing required properties: callerWidthRatio cornerStyle".
        if (this.setFlags == 7 && this.landscapeAnchoring != null && this.cornerStyle != null) {
            return new EngagementPanelConfigImpl(callerHeightRatio, callerWidthRatio, dismissThreshold, landscapeAnchoring, cornerStyle, null);
        }
        StringBuilder missing = new StringBuilder();
        if ((setFlags & 1) == 0) {
            missing.append(" callerHeightRatio");
        }
        if ((setFlags & 2) == 0) {
            missing.append(" callerWidthRatio");
        }
        if ((setFlags & 4) == 0) {
            missing.append(" dismissThreshold");
        }
        if (this.landscapeAnchoring == null) {
            missing.append(" landscapeAnchoring");
        }
        if (this.cornerStyle == null) {
            missing.append(" cornerStyle");
        }
        throw new IllegalStateException("Missing required properties:".concat(missing.toString()));
    }

    @Override
    public final EngagementPanelDisplayConfig.Builder setCallerHeightRatio(float callerHeightRatio) {
        this.callerHeightRatio = callerHeightRatio;
        // OR keeps the bits of the other floats, and the cast narrows the int result back to byte;
        // calling the setter again leaves the flag unchanged.
        this.setFlags = (byte) (this.setFlags | 1);
        return this;
    }

    @Override
    public final EngagementPanelDisplayConfig.Builder setCallerWidthRatio(float callerWidthRatio) {
        this.callerWidthRatio = callerWidthRatio;
        this.setFlags = (byte) (this.setFlags | 2);
        return this;
    }

    @Override
    public final EngagementPanelDisplayConfig.Builder setCornerStyle(CornerStyle cornerStyle) {
        // Rejecting null here means a non-null field is the only presence test autoBuild needs for
        // this property.
        if (cornerStyle == null) {
            throw new NullPointerException("Null cornerStyle");
        }
        this.cornerStyle = cornerStyle;
        return this;
    }

    @Override
    public final EngagementPanelDisplayConfig.Builder setDismissThreshold(float dismissThreshold) {
        this.dismissThreshold = dismissThreshold;
        this.setFlags = (byte) (this.setFlags | 4);
        return this;
    }

    @Override
    public final EngagementPanelDisplayConfig.Builder setLandscapeAnchoring(LayoutGravity landscapeAnchoring) {
        if (landscapeAnchoring == null) {
            throw new NullPointerException("Null landscapeAnchoring");
        }
        this.landscapeAnchoring = landscapeAnchoring;
        return this;
    }
}
