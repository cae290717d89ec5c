/*
 * Supplies fixed details for the DISCORD auth type through IIdpAuthInfo, with the provider id and
 * secret both being the literal "discord".
 */
package com.galvano.platform.account.idp.info;

import androidx.compose.runtime.internal.StabilityInferred;

import com.galvano.platform.common.core.AuthType;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(parameters = 1)
public final class JoypleDiscordAuthInfo implements IIdpAuthInfo {
    public static final int $stable = 0;
    @Override
    @NotNull
    public String getAuthProviderId() {
        return "discord";
    }

    @Override
    @NotNull
    public String getAuthProviderSecret() {
        return "discord";
    }

    @Override
    @NotNull
    public AuthType getAuthType() {
        // The class keeps no state, so every instance returns the same three values.
        return AuthType.DISCORD;
    }
}
