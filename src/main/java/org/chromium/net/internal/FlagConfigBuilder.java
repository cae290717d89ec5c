/*
 * Builds FlagConfig messages on top of the protobuf builder base class zzap, which is seeded with
 * FlagConfig's default instance and holds the message under construction in zza. Each setter calls
 * the inherited zzv(), hands the message and one value to a matching static setter on FlagConfig,
 * and returns the builder so calls can be chained. The nested FlagSpecs value passed to
 * setFlagSpecs is itself assembled with FlagSpecsBuilder from FlagSpec entries made by
 * FlagSpecBuilder.
 */
package org.chromium.net.internal;

import org.chromium.net.internal.com.google.protobuf.zzap;
import org.chromium.net.internal.com.google.protobuf.zzbt;

/** Builder for {@link FlagConfig} messages. */
public final class FlagConfigBuilder extends zzap<FlagConfig, FlagConfigBuilder> implements zzbt {
    // Unused; fails if ever called.
    private FlagConfigBuilder() {
        super(null);
        // Throwing null raises a NullPointerException, so any call to this constructor fails right
        // after the base class receives a null message.
        throw null;
    }

    public final FlagConfigBuilder setFirstSwitch(boolean value) {
        zzv();
        // zza is typed by the generic base class, so it is cast to FlagConfig before being passed
        // to the static setter.
        FlagConfig.setFirstSwitch((FlagConfig) zza, value);
        return this;
    }

    public final FlagConfigBuilder setSecondSwitch(boolean value) {
        zzv();
        FlagConfig.setSecondSwitch((FlagConfig) zza, value);
        return this;
    }

    public final FlagConfigBuilder setThirdSwitch(boolean value) {
        zzv();
        FlagConfig.setThirdSwitch((FlagConfig) zza, value);
        return this;
    }

    public final FlagConfigBuilder setFourthSwitch(boolean value) {
        zzv();
        FlagConfig.setFourthSwitch((FlagConfig) zza, value);
        return this;
    }

    public final FlagConfigBuilder setFirstText(String value) {
        zzv();
        FlagConfig.setFirstText((FlagConfig) zza, value);
        return this;
    }

    public final FlagConfigBuilder setFifthSwitch(boolean value) {
        zzv();
        FlagConfig.setFifthSwitch((FlagConfig) zza, value);
        return this;
    }

    public final FlagConfigBuilder setFirstLongValue(long value) {
        zzv();
        FlagConfig.setFirstLongValue((FlagConfig) zza, value);
        return this;
    }

    public final FlagConfigBuilder setFirstIntValue(int value) {
        zzv();
        FlagConfig.setFirstIntValue((FlagConfig) zza, value);
        return this;
    }

    public final FlagConfigBuilder setSecondLongValue(long value) {
        zzv();
        FlagConfig.setSecondLongValue((FlagConfig) zza, value);
        return this;
    }

    public final FlagConfigBuilder setSecondIntValue(int value) {
        zzv();
        FlagConfig.setSecondIntValue((FlagConfig) zza, value);
        return this;
    }

    /**
     * Takes a whole FlagSpecs message rather than individual entries; entries are added beforehand
     * through FlagSpecsBuilder.addFlagSpec.
     */
    public final FlagConfigBuilder setFlagSpecs(FlagSpecs flagSpecs) {
        zzv();
        FlagConfig.setFlagSpecs((FlagConfig) zza, flagSpecs);
        return this;
    }

    public final FlagConfigBuilder setSecondText(String value) {
        zzv();
        FlagConfig.setSecondText((FlagConfig) zza, value);
        return this;
    }

    public final FlagConfigBuilder setSixthSwitch(boolean value) {
        zzv();
        FlagConfig.setSixthSwitch((FlagConfig) zza, value);
        return this;
    }

    public final FlagConfigBuilder setThirdText(String value) {
        zzv();
        FlagConfig.setThirdText((FlagConfig) zza, value);
        return this;
    }

    public final FlagConfigBuilder setFourthText(String value) {
        zzv();
        FlagConfig.setFourthText((FlagConfig) zza, value);
        return this;
    }

    /**
     * The marker argument is never read; requiring it keeps this public constructor distinct from
     * the private no-argument one.
     */
    public FlagConfigBuilder(FlagConfigMarker marker) {
        // Fields that are never set stay at the values of FlagConfig's default instance, which the
        // base class starts from.
        super(FlagConfig.getDefaultInstance());
    }
}
