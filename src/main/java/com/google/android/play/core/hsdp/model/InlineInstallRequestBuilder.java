/*
 * Gathers the fields of an install request through chained setters and produces an immutable
 * InlineInstallRequestImpl in build. Two fields are required. targetPackage counts as set when
 * non-null. autoTrigger is tracked by setFlags, because a boolean starts as false either way.
 * referrer, displayConfig and deepLinkContext are optional and may remain null. The copy
 * constructor seeds every field from an existing request, backing toBuilder.
 */
package com.google.android.play.core.hsdp.model;

import androidx.annotation.Nullable;

final class InlineInstallRequestBuilder extends InlineInstallRequest.Builder {
    private boolean autoTrigger;
    private DeepLinkContext deepLinkContext;
    private InlineInstallsDisplayConfig displayConfig;
    private String referrer;
    /**
     * 1 once autoTrigger has been set or copied, 0 before; it is the only tracked primitive, so it
     * is assigned rather than OR'd.
     */
    private byte setFlags;
    private String targetPackage;

    public InlineInstallRequestBuilder() {
    }

    public InlineInstallRequestBuilder(InlineInstallRequest request) {
        this.targetPackage = request.targetPackage();
        this.referrer = request.referrer();
        this.autoTrigger = request.autoTrigger();
        this.displayConfig = request.displayConfig();
        this.deepLinkContext = request.deepLinkContext();
        this.setFlags = (byte) 1;
    }

    @Override
    public final InlineInstallRequest build() {
        // Succeeds only with autoTrigger set and targetPackage non-null. Otherwise each missing
        // name is listed, e.g. a fresh builder gives "Missing required properties: targetPackage
        // autoTrigger".
        if (this.setFlags == (byte) 1 && this.targetPackage != null) {
            return new InlineInstallRequestImpl(targetPackage, referrer, autoTrigger, displayConfig, deepLinkContext, null);
        }
        StringBuilder missing = new StringBuilder();
        if (this.targetPackage == null) {
            missing.append(" targetPackage");
        }
        if (this.setFlags == (byte) 0) {
            missing.append(" autoTrigger");
        }
        throw new IllegalStateException("Missing required properties:".concat(missing.toString()));
    }

    @Override
    public final InlineInstallRequest.Builder setAutoTrigger(boolean autoTrigger) {
        this.autoTrigger = autoTrigger;
        this.setFlags = (byte) 1;
        return this;
    }

    @Override
    public final InlineInstallRequest.Builder setDeepLinkContext(@Nullable DeepLinkContext deepLinkContext) {
        this.deepLinkContext = deepLinkContext;
        return this;
    }

    @Override
    public final InlineInstallRequest.Builder setDisplayConfig(@Nullable InlineInstallsDisplayConfig displayConfig) {
        this.displayConfig = displayConfig;
        return this;
    }

    @Override
    public final InlineInstallRequest.Builder setReferrer(@Nullable String referrer) {
        this.referrer = referrer;
        return this;
    }

    @Override
    public final InlineInstallRequest.Builder setTargetPackage(String targetPackage) {
        // Null is rejected at once, so a null field in build always means the setter was never
        // called.
        if (targetPackage == null) {
            throw new NullPointerException("Null targetPackage");
        }
        this.targetPackage = targetPackage;
        return this;
    }
}
