/*
 * Declares three title background constants and a getEntries accessor that returns one EnumEntries
 * list, built from values() when the enum first loads.
 */
package com.galvano.platform.account.ui.compose.accountsetting;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum AccountTitleBgType {
    Main, SubContent, OnlyTitleLine;

    private static final EnumEntries<AccountTitleBgType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<AccountTitleBgType> getEntries() {
        return $ENTRIES;
    }
}
