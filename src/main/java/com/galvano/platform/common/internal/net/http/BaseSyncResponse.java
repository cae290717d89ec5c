/*
 * Abstract base for synchronous responses; each subclass must supply a non-null result object
 * through getJoypleResult.
 */
package com.galvano.platform.common.internal.net.http;

import androidx.compose.runtime.internal.StabilityInferred;

import com.galvano.platform.common.core.JoypleResult;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(parameters = 1)
public abstract class BaseSyncResponse {
    @NotNull
    public abstract JoypleResult<?> getJoypleResult();
}
