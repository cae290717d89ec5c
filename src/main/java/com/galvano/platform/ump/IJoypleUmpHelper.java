/*
 * Contract for consent handling from an Activity: three calls (init, the conditional consent form,
 * the privacy options form) report through a callback with a payload-less result, and two boolean
 * checks answer directly.
 */
package com.galvano.platform.ump;

import android.app.Activity;

import com.galvano.platform.common.core.JoypleResult;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public interface IJoypleUmpHelper {
    void init(@NotNull Activity activity, @NotNull Function1<? super JoypleResult<Void>, Unit> callback);
    void showConsentFormIfRequired(@NotNull Activity activity, @NotNull Function1<? super JoypleResult<Void>, Unit> callback);
    void showPrivacyOptionsForm(@NotNull Activity activity, @NotNull Function1<? super JoypleResult<Void>, Unit> callback);
    boolean canRequestAds();
    boolean IsPrivacyOptionsRequirement();
}
