/*
 * Declares three screen constants and a getEntries accessor that returns one EnumEntries list,
 * built from values() when the enum first loads.
 */
package com.galvano.platform.account.ui.compose.login;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum LoginScreen {
    Main, EmailLogin, FacebookLogin;

    private static final EnumEntries<LoginScreen> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<LoginScreen> getEntries() {
        return $ENTRIES;
    }
}
