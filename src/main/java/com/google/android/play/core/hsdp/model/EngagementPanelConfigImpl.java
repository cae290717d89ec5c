/*
 * Immutable value holding a finished engagement panel configuration.
 * EngagementPanelConfigBuilder.autoBuild creates it, and toBuilder turns it back into a pre-filled
 * builder. All fields are final and set once in the constructor. Equality is by value against any
 * EngagementPanelDisplayConfig, read through the other object's accessors. hashCode mixes the same
 * five values in the same order, so configs that are equal also hash alike.
 */
package com.google.android.play.core.hsdp.model;

import androidx.annotation.FloatRange;

final class EngagementPanelConfigImpl extends EngagementPanelDisplayConfig {
    private final float callerHeightRatio;
    private final float callerWidthRatio;
    private final CornerStyle cornerStyle;
    private final float dismissThreshold;
    private final LayoutGravity landscapeAnchoring;

    /**
     * Stores the values exactly as given, with no checks. The builder has already ensured the
     * object fields are non-null, and Builder.build checks the ranges after construction.
     */
    public EngagementPanelConfigImpl(float callerHeightRatio, float callerWidthRatio, float dismissThreshold, LayoutGravity landscapeAnchoring, CornerStyle cornerStyle, ConfigBuildMarker ignored) {
        this.callerHeightRatio = callerHeightRatio;
        this.callerWidthRatio = callerWidthRatio;
        this.dismissThreshold = dismissThreshold;
        this.landscapeAnchoring = landscapeAnchoring;
        this.cornerStyle = cornerStyle;
    }

    @Override
    @FloatRange(from = 0.0, fromInclusive = false, to = 1.0)
    public final float callerHeightRatio() {
        return this.callerHeightRatio;
    }

    @Override
    @FloatRange(from = 0.0, fromInclusive = false, to = 1.0)
    public final float callerWidthRatio() {
        return this.callerWidthRatio;
    }

    @Override
    public final CornerStyle cornerStyle() {
        return this.cornerStyle;
    }

    @Override
    @FloatRange(from = 0.0, to = 1.0, toInclusive = false)
    public final float dismissThreshold() {
        return this.dismissThreshold;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof EngagementPanelDisplayConfig) {
            EngagementPanelDisplayConfig that = (EngagementPanelDisplayConfig) obj;
            // Floats are compared by bit pattern rather than with ==. This makes NaN equal to NaN
            // and 0.0f unequal to -0.0f, matching the float bits that hashCode uses. The object
            // fields are dereferenced directly because the builder never leaves them null.
            return Float.floatToIntBits(this.callerHeightRatio) == Float.floatToIntBits(that.callerHeightRatio())
                    && Float.floatToIntBits(this.callerWidthRatio) == Float.floatToIntBits(that.callerWidthRatio())
                    && Float.floatToIntBits(this.dismissThreshold) == Float.floatToIntBits(that.dismissThreshold())
                    && this.landscapeAnchoring.equals(that.landscapeAnchoring())
                    && this.cornerStyle.equals(that.cornerStyle());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Each step XORs the next field into the running value and multiplies by the same
        // constant. The order is height, width, threshold, anchoring, corner style, the same order
        // as equals.
        return ((((((((Float.floatToIntBits(this.callerHeightRatio) ^ 1000003) * 1000003)
                ^ Float.floatToIntBits(this.callerWidthRatio)) * 1000003)
                ^ Float.floatToIntBits(this.dismissThreshold)) * 1000003)
                ^ this.landscapeAnchoring.hashCode()) * 1000003)
                ^ this.cornerStyle.hashCode();
    }

    @Override
    public final LayoutGravity landscapeAnchoring() {
        return this.landscapeAnchoring;
    }

    @Override
    public final EngagementPanelDisplayConfig.Builder toBuilder() {
        // Returns a new builder copied from this config; changing that builder does not affect
        // this instance.
        return new EngagementPanelConfigBuilder(this);
    }

    @Override
    public final String toString() {
        // The text names the public type EngagementPanelDisplayConfig rather than this class. Both
        // object fields are non-null, so toString is called on them directly.
        String cornerStyleStr = this.cornerStyle.toString();
        String landscapeAnchoringStr = this.landscapeAnchoring.toString();
        return "EngagementPanelDisplayConfig{callerHeightRatio=" + callerHeightRatio
                + ", callerWidthRatio=" + callerWidthRatio
                + ", dismissThreshold=" + dismissThreshold
                + ", landscapeAnchoring=" + landscapeAnchoringStr
                + ", cornerStyle=" + cornerStyleStr
                + "}";
    }
}
