/*
 * Immutable install request built by InlineInstallRequestBuilder, with toBuilder returning a
 * pre-filled builder for making a changed copy. targetPackage is never null, since the builder
 * requires it and rejects null. The other three object fields may be null. equals and hashCode
 * work by value against any InlineInstallRequest, and both handle the optional fields when they
 * are null.
 */
package com.google.android.play.core.hsdp.model;

import androidx.annotation.Nullable;

final class InlineInstallRequestImpl extends InlineInstallRequest {
    private final boolean autoTrigger;
    @Nullable
    private final DeepLinkContext deepLinkContext;
    @Nullable
    private final InlineInstallsDisplayConfig displayConfig;
    @Nullable
    private final String referrer;
    private final String targetPackage;

    /**
     * Stores the arguments as given; the builder has already enforced that targetPackage is
     * present.
     */
    public InlineInstallRequestImpl(String targetPackage, String referrer, boolean autoTrigger, InlineInstallsDisplayConfig displayConfig, DeepLinkContext deepLinkContext, RequestBuildMarker ignored) {
        this.targetPackage = targetPackage;
        this.referrer = referrer;
        this.autoTrigger = autoTrigger;
        this.displayConfig = displayConfig;
        this.deepLinkContext = deepLinkContext;
    }

    @Override
    public final boolean autoTrigger() {
        return this.autoTrigger;
    }

    @Override
    @Nullable
    public final DeepLinkContext deepLinkContext() {
        return this.deepLinkContext;
    }

    @Override
    @Nullable
    public final InlineInstallsDisplayConfig displayConfig() {
        return this.displayConfig;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof InlineInstallRequest) {
            InlineInstallRequest that = (InlineInstallRequest) obj;
            // targetPackage is dereferenced directly because it is never null. Each optional field
            // matches when both sides are null or when its equals agrees, and autoTrigger is
            // compared with ==.
            return this.targetPackage.equals(that.targetPackage())
                    && (this.referrer != null ? this.referrer.equals(that.referrer()) : that.referrer() == null)
                    && this.autoTrigger == that.autoTrigger()
                    && (this.displayConfig != null ? this.displayConfig.equals(that.displayConfig()) : that.displayConfig() == null)
                    && (this.deepLinkContext != null ? this.deepLinkContext.equals(that.deepLinkContext()) : that.deepLinkContext() == null);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Fields are mixed in the same order as equals. A null optional field adds 0. autoTrigger
        // adds 1231 for true and 1237 for false, the same values Boolean.hashCode uses.
        int hash = ((this.targetPackage.hashCode() ^ 1000003) * 1000003)
                ^ (this.referrer == null ? 0 : this.referrer.hashCode());
        return (((((hash * 1000003) ^ (this.autoTrigger
                ? 1231 : 1237)) * 1000003)
                ^ (this.displayConfig == null ? 0 : this.displayConfig.hashCode())) * 1000003)
                ^ (this.deepLinkContext == null ? 0 : this.deepLinkContext.hashCode());
    }

    @Override
    @Nullable
    public final String referrer() {
        return this.referrer;
    }

    @Override
    public final String targetPackage() {
        return this.targetPackage;
    }

    @Override
    public final InlineInstallRequest.Builder toBuilder() {
        // Copies all five fields into a new builder whose autoTrigger flag is already marked as
        // set.
        return new InlineInstallRequestBuilder(this);
    }

    @Override
    public final String toString() {
        // String.valueOf turns an absent optional config into the text "null" instead of throwing.
        String displayStr = String.valueOf(this.displayConfig);
        String deepLinkStr = String.valueOf(this.deepLinkContext);
        return "InlineInstallRequest{targetPackage=" + targetPackage
                + ", referrer=" + referrer
                + ", autoTrigger=" + autoTrigger
                + ", displayConfig=" + displayStr
                + ", deepLinkContext=" + deepLinkStr
                + "}";
    }
}
