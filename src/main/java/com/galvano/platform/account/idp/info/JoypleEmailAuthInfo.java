/*
 * Supplies details for the EMAIL auth type through IIdpAuthInfo; unlike the other providers here,
 * the id and the secret are both empty strings.
 */
package com.galvano.platform.account.idp.info;

import androidx.compose.runtime.internal.StabilityInferred;

import com.galvano.platform.common.core.AuthType;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(parameters = 1)
public final class JoypleEmailAuthInfo implements IIdpAuthInfo {
    public static final int $stable = 0;
    @Override
    @NotNull
    public String getAuthProviderId() {
        return "";
    }

    @Override
    @NotNull
    public String getAuthProviderSecret() {
        return "";
    }

    @Override
    @NotNull
    public AuthType getAuthType() {
        // Because the id and secret are empty, this return value is what identifies the provider.
        return AuthType.EMAIL;
    }
}
