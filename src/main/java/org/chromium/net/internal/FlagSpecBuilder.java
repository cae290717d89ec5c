/*
 * Builds FlagSpec messages starting from FlagSpec's default instance; setName and the two int
 * setters each call the inherited zzv(), write one field through a static FlagSpec setter on the
 * message in zza, and return the builder for chaining. The finished entries are what
 * FlagSpecsBuilder.addFlagSpec appends.
 */
package org.chromium.net.internal;

import org.chromium.net.internal.com.google.protobuf.zzap;
import org.chromium.net.internal.com.google.protobuf.zzbt;

/** Builder for {@link FlagSpec} messages. */
public final class FlagSpecBuilder extends zzap<FlagSpec, FlagSpecBuilder> implements zzbt {
    // Unused; fails if ever called.
    private FlagSpecBuilder() {
        super(null);
        throw null;
    }

    public FlagSpecBuilder(FlagSpecMarker marker) {
        super(FlagSpec.getDefaultInstance());
    }

    public final FlagSpecBuilder setName(String name) {
        zzv();
        FlagSpec.setName((FlagSpec) zza, name);
        return this;
    }

    public final FlagSpecBuilder setFirstIntValue(int value) {
        zzv();
        FlagSpec.setFirstIntValue((FlagSpec) zza, value);
        return this;
    }

    public final FlagSpecBuilder setSecondIntValue(int value) {
        zzv();
        FlagSpec.setSecondIntValue((FlagSpec) zza, value);
        return this;
    }
}
