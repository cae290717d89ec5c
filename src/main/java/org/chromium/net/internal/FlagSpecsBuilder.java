/*
 * Builds a FlagSpecs message from its default instance by appending FlagSpec entries one call at a
 * time; the result is what FlagConfigBuilder.setFlagSpecs attaches to a FlagConfig.
 */
package org.chromium.net.internal;

import org.chromium.net.internal.com.google.protobuf.zzap;
import org.chromium.net.internal.com.google.protobuf.zzbt;

/** Builder for {@link FlagSpecs} messages. */
public final class FlagSpecsBuilder extends zzap<FlagSpecs, FlagSpecsBuilder> implements zzbt {
    // Unused; fails if ever called.
    private FlagSpecsBuilder() {
        super(null);
        throw null;
    }

    public FlagSpecsBuilder(FlagSpecsMarker marker) {
        super(FlagSpecs.getDefaultInstance());
    }

    public final FlagSpecsBuilder addFlagSpec(FlagSpec flagSpec) {
        zzv();
        FlagSpecs.addFlagSpec((FlagSpecs) zza, flagSpec);
        return this;
    }
}
